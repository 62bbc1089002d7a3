/*
 * Builds and posts the app's playback and download notifications on one low-importance channel. On
 * Android O and later createChannel must run before anything is posted, because every builder here
 * uses CHANNEL_ID. buildPlaybackNotification returns a builder with previous, play/pause and next
 * actions; their PendingIntents start AudioPlayerService with an "action" extra, and tapping the
 * notification opens MediaPlayerActivity on a back stack. Callers build the notification and pass
 * it to showNotification. The download helpers post progress under one id, and on cancel they swap
 * that notification for one under a second id.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.media.app.NotificationCompat.MediaStyle
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioPlayerService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.splash.SplashActivity

const val CHANNEL_ID = "MusicPlayer22"

/**
 * The three ids differ, so the player, download progress and cancelled-download notifications can
 * be shown side by side and each updated or cancelled alone.
 */
const val NOTIFICATION_PLAYER = 875
const val NOTIFICATION_DOWNLOAD = 781
const val NOTIFICATION_DOWNLOAD_CANCEL = 782

fun Context.createChannel(name: String, descriptionText: String) {
    // Notification channels exist only from API 26, so earlier versions skip registration.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW).apply {
            this.description = descriptionText
            // Removing the sound, together with IMPORTANCE_LOW, keeps frequent playback updates
            // silent.
            setSound(null, null)
        }
        // Register the channel with the system.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}

fun Context.showNotification(notification: Notification) {
    // A fixed id replaces the earlier player notification instead of adding a new one, so
    // play/pause changes update it in place.
    NotificationManagerCompat.from(this).notify(NOTIFICATION_PLAYER, notification)
}

fun Context.createContentIntent(): PendingIntent? {
    // The activities stack in the order added, so Back from MediaPlayerActivity goes to
    // MainActivity and then SplashActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses one
    // PendingIntent across rebuilds.
    return TaskStackBuilder.create(this)
        .addNextIntentWithParentStack(Intent(this, SplashActivity::class.java))
        .addNextIntent(Intent(this, MainActivity::class.java))
        .addNextIntent(Intent(this, MediaPlayerActivity::class.java))
        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
}

fun Context.createActionIntent(requestCode: Int, action: Int): PendingIntent {
    val intent = Intent(this, AudioPlayerService::class.java).putExtra("action", action)
    // These intents differ only in their extra, so each button needs its own request code (0, 1
    // and 2 below). FLAG_CANCEL_CURRENT then replaces any older PendingIntent with that code, so
    // its extra matches the newest build.
    return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)
}

@Suppress("DEPRECATION")
fun Context.buildPlaybackNotification(
    smallIconId: Int,
    title: String,
    subTitle: String?,
    isPlaying: Boolean,
    bitmap: Bitmap?
): NotificationCompat.Builder {
    return NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(smallIconId)
        .setContentTitle(title)
        .setContentText(subTitle)
        .setContentIntent(createContentIntent())
        // Player action codes: 15 previous, 12 pause, 13 play, 14 next
        .addAction(
            R.drawable.ic_skip_previous_white_24dp,
            getString(R.string.previous),
            createActionIntent(0, 15)
        )
        .addAction(
            when {
                // The middle button shows the opposite of the current state: pause while playing,
                // play while stopped.
                isPlaying -> R.drawable.ic_pause_white_24dp
                else -> R.drawable.ic_play_arrow_white_24dp
            },
            getString(if (isPlaying) R.string.stop else R.string.play),
            createActionIntent(
                1,
                when {
                    isPlaying -> 12
                    else -> 13
                }
            )
        )
        .addAction(
            R.drawable.ic_skip_next_white_24dp,
            getString(R.string.next),
            createActionIntent(2, 14)
        )
        // Take advantage of MediaStyle features
        .setLargeIcon(bitmap)
        .setStyle(createMediaStyle())
        .setPriority(NotificationCompat.PRIORITY_HIGH)
}

fun showDownloadProgress(context: Context, data: Media, progress: Int) {
    // 100 means complete, -1 error and 0 starting; any other value is shown as a percentage, e.g.
    // 42 shows "42%".
    val contentText = when {
        progress == 100 -> context.getString(R.string.download_complete)
        progress == -1 -> context.getString(R.string.download_error)
        progress == 0 -> context.getString(R.string.downloading)
        else -> "$progress%"
    }
    val intent = Intent(context, DownloadService::class.java)
        .putExtra("download_action", 2)
    // Dismissing the notification starts DownloadService with download_action 2, using request
    // code 87.
    val deleteIntent = PendingIntent.getService(context, 87, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    // On completion or error, setProgress(0, 0, false) hides the bar; otherwise max is 100, so 42
    // fills 42 of 100 and 0 shows an empty bar.
    val indeterminate = progress == 100 || progress == -1
    val notification = NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_file_download_white_24dp)
        .setContentTitle(data.name)
        .setContentText(contentText)
        .setDeleteIntent(deleteIntent)
        .setProgress(if (indeterminate) 0 else 100, if (indeterminate) 0 else progress, false)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .build()
    NotificationManagerCompat.from(context).notify(NOTIFICATION_DOWNLOAD, notification)
}

fun showDownloadCancelled(context: Context, data: Media) {
    val contentText = context.getString(R.string.download_cancel)
    val notification = NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_file_download_white_24dp)
        .setContentTitle(data.name)
        .setContentText(contentText)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .build()
    val notificationManager = NotificationManagerCompat.from(context)
    // The progress notification is removed first so only the cancel message stays, and its
    // separate id keeps later progress posts from overwriting it.
    notificationManager.cancel(NOTIFICATION_DOWNLOAD)
    notificationManager.notify(NOTIFICATION_DOWNLOAD_CANCEL, notification)
}

/**
 * Indices 0, 1 and 2 refer to the actions in the order they are added: previous, play/pause, next.
 */
private fun createMediaStyle(): MediaStyle = MediaStyle()
    // Show our playback controls in the compact notification view.
    .setShowActionsInCompactView(0, 1, 2)
    .setShowCancelButton(true)
