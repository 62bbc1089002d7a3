/*
 * Runs playback as a bound and started Android service around one MediaPlayer and an optional
 * playlist with a current index. startPlaylist, playNext and playPrevious pick a track;
 * startPlayback replaces the player and prepares it asynchronously; onPrepared starts playback,
 * schedules progress ticks and reports the duration. Playback listeners are called directly on
 * track, duration, pause, play and completion events, while progress listeners are polled from a
 * background scheduler every 500 ms. Each track change reposts a foreground notification whose
 * large icon is swapped once the thumbnail bitmap loads, and onStartCommand maps integer action
 * extras back to play, pause, next and previous.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.crashlytics.android.Crashlytics
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.BitmapLoaderTask
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.NOTIFICATION_PLAYER
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.buildPlaybackNotification
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.createActionIntent
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.createChannel
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getThumbnailUrl
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.showNotification
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class AudioPlayerService : Service(),
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        BitmapLoaderTask.BitmapLoadListener {

    private val binder = LocalBinder()

    private var currentMedia: Media? = null

    /**
     * The playlist and currentIndex move together; -1 means no track has been picked.
     */
    private var playlist: ArrayList<Media>? = null
    private var currentIndex = -1

    /**
     * Milliseconds from MediaPlayer.getDuration, set in onPrepared and kept from the last prepared
     * track until the next one is ready.
     */
    var duration: Int? = null
        private set

    private var mediaPlayer: MediaPlayer? = null

    private var progressExecutor: ScheduledExecutorService? = null

    private val playbackListeners = mutableListOf<PlaybackListener>()
    /**
     * Copy-on-write because the scheduler thread iterates this list while the UI thread may add or
     * remove listeners; each iteration sees a snapshot.
     */
    private val progressListeners = CopyOnWriteArrayList<PlaybackProgressListener>()

    /**
     * False from player creation until onPrepared; it gates seekTo, resuming in play, and the
     * pause-before-prepare branch.
     */
    private var prepared = false

    private var notificationBuilder: NotificationCompat.Builder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Playback commands delivered through the "action" extra
        val action = intent?.getIntExtra("action", -1)
        // 12 pauses, 13 plays, 14 skips forward and 15 back; a missing extra gives -1, and any
        // other value is ignored.
        when(action) {
            12 -> pause()
            13 -> play()
            14 -> playNext()
            15 -> playPrevious()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Applied to each new MediaPlayer in startPlayback and checked in onCompletion to decide
     * whether to advance.
     */
    private var looping = false

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        stopProgressUpdates()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun addPlaybackListener(playbackListener: PlaybackListener) {
        playbackListeners.add(playbackListener)
    }

    fun removePlaybackListener(playbackListener: PlaybackListener) {
        playbackListeners.remove(playbackListener)
    }

    fun addProgressListener(playbackListener: PlaybackProgressListener) {
        progressListeners.add(playbackListener)
    }

    fun removeProgressListener(playbackListener: PlaybackProgressListener) {
        progressListeners.remove(playbackListener)
    }

    fun startPlaylist(playlist: ArrayList<Media>?, index: Int) {
        this.playlist = playlist
        currentIndex = index
        // index must lie inside the list or get throws; with a null playlist startPlayback
        // receives null and only releases the current player.
        startPlayback(this.playlist?.get(index))
    }

    fun playPrevious() {
        playlist?.let {
            val previousIndex = currentIndex - 1
            // From index 0 the previous index is -1, so the call does nothing.
            if (previousIndex > -1 && previousIndex < it.size) {
                val media = it[previousIndex]
                currentIndex = previousIndex
                startPlayback(media)
            }
        }
    }

    fun playNext() {
        playlist?.let {
            val nextIndex = currentIndex + 1
            // On the last track nextIndex equals size, so nothing starts; this is how playback
            // stops at the end of the list after onCompletion.
            if (nextIndex < it.size) {
                val media = it[nextIndex]
                currentIndex = nextIndex
                startPlayback(media)
            }
        }
    }

    fun getCurrentMedia() = currentMedia

    private fun startPlayback(audio: Media?) {
        // The old player is stopped and released before anything else, so only one MediaPlayer
        // exists at a time.
        releasePlayer()
        audio?.let {
            playbackListeners.forEach { callback ->
                callback.onTrackChanged(it)
            }
            // currentMedia must be set before showNotification, which reads the thumbnail from it.
            currentMedia = audio
            showNotification(audio)
            prepared = false
            mediaPlayer = MediaPlayer()
            mediaPlayer?.let {
                it.isLooping = looping
                it.setOnPreparedListener(this)
                it.setOnCompletionListener(this)
                Crashlytics.log(3, "setDataSource", audio.source)
                it.setDataSource(audio.source)
                // Returns at once; onPrepared continues the start once the source is ready.
                it.prepareAsync()
            }
        }
    }

    private fun releasePlayer() {
        // Progress ticks stop before the player is released and dropped.
        stopProgressUpdates()
        // stop() is called whether or not playback is running
        mediaPlayer?.let {
            it.isPlaying
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onPrepared(mp: MediaPlayer?) {
        mp?.start()
        prepared = true
        startProgressUpdates()
        duration = mp?.duration
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("prepared234"))
        playbackListeners.forEach { callback ->
            callback.onDurationChanged(duration)
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        playbackListeners.forEach { callback ->
            callback.onCompleted(currentMedia)
        }
        if (!looping) {
            playNext()
        }
    }

    @SuppressLint("RestrictedApi")
    fun pause() {
        playbackListeners.forEach { callback ->
            callback.onPaused(currentMedia)
        }
        // Before the first notification is built there is nothing to update. Otherwise the action
        // at index 1 is replaced with a play action carrying code 13, which onStartCommand maps to
        // play().
        notificationBuilder?.let {
            val pauseAction = NotificationCompat.Action(
                R.drawable.ic_play_arrow_white_24dp,
                getString(R.string.play),
                createActionIntent(1, 13)
            )
            notificationBuilder?.mActions?.set(1, pauseAction)

            val notification = it.build()
            showNotification(notification)
        }

        // false keeps the notification visible while leaving the foreground state.
        stopForeground(false)
        if (mediaPlayer?.isPlaying == true) {
            stopProgressUpdates()
            mediaPlayer?.pause()
        } else if (!prepared) mediaPlayer?.setOnPreparedListener(null) // stays paused once prepared
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        mediaPlayer?.isLooping = looping
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    fun seekTo(seekTo: Int?) {
        if (prepared && seekTo != null) {
            mediaPlayer?.seekTo(seekTo)
        }
    }

    fun play() {
        currentMedia?.let {
            playbackListeners.forEach { callback ->
                callback.onPlaying(currentMedia)
            }
            showNotification(it)
            // With no player the comparison with false fails, so nothing restarts. An unprepared
            // player, for example one paused before preparing finished, is rebuilt through
            // startPlayback.
            if (mediaPlayer?.isPlaying == false) {
                if (prepared) {
                    mediaPlayer?.start()
                    startProgressUpdates()
                } else {
                    startPlayback(it)
                }
            }
        }
    }

    fun togglePlayback() {
        if (isPlaying()) {
            pause()
        } else {
            play()
        }
    }


    private fun startProgressUpdates() {
        // A shut-down executor cannot accept tasks, which is why stopProgressUpdates nulls it and
        // this call creates a new one.
        if (progressExecutor == null) {
            progressExecutor = Executors.newSingleThreadScheduledExecutor()
        }
        progressExecutor?.scheduleAtFixedRate(createProgressTask(), 0, 500L, TimeUnit.MILLISECONDS)
    }

    private fun stopProgressUpdates() {
        progressExecutor?.shutdownNow()
        progressExecutor = null
    }

    private fun createProgressTask(): Runnable {
        return object : Runnable {
            override fun run() {
                // Runs on the scheduler thread; progress is null if the player has been cleared.
                val progress = mediaPlayer?.currentPosition
                progressListeners.forEach { callback ->
                    callback.onProgressTick(progress)
                }
        }}
    }

    private fun showNotification(audio: Media) {

        val name = getString(R.string.notification_chanel_name)
        val description = getString(R.string.notification_chanel_description)
        createChannel(name, description)

        val largeIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_library_music_teal_a400_48dp)
        notificationBuilder = buildPlaybackNotification(
            R.drawable.ic_headset_white_24dp,
            audio.name,
            "Top 500 Nh\u1ea1c S\u00e0n",
            true,
            largeIcon
        )

        // The bitmap arrives later through onBitmapLoaded; until then the default library icon is
        // shown.
        currentMedia?.thumbnail?.let {
            it.getThumbnailUrl()
        }?.let {
            loadThumbnail(it)
        }

        startForeground(NOTIFICATION_PLAYER, notificationBuilder?.build())
    }

    private var thumbnailTask: BitmapLoaderTask? = null

    private fun loadThumbnail(url: String) {
        // A load still running for an earlier track is cancelled, so its bitmap never arrives.
        thumbnailTask?.cancel(false)
        thumbnailTask = BitmapLoaderTask(this).apply { execute(url) }
    }

    /**
     * A null bitmap leaves the default icon; otherwise the latest builder is rebuilt and reposted
     * under the same notification id.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        bitmap?.let {
            notificationBuilder?.setLargeIcon(it)
            startForeground(NOTIFICATION_PLAYER, notificationBuilder?.build())
        }
    }


    /**
     * Bound clients in the same process get the service object itself and call its methods
     * directly.
     */
    inner class LocalBinder : Binder() {
        fun getService() = this@AudioPlayerService
    }
}
