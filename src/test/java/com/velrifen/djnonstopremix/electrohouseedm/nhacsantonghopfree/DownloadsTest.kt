/*
 * Checks the download flow under Robolectric. startDownload asks Android to start DownloadService,
 * then the test builds that service itself from the started intent and runs its start command. A
 * finished file is checked on disk in getDownloadFolder, in the download table and in the
 * notification text, and DownloadActivity then lists, plays and deletes it. The last test makes
 * the service's onStart log line wait on a latch, so a cancel intent can be delivered while a
 * download is running.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.startDownload
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.NOTIFICATION_DOWNLOAD
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.NOTIFICATION_DOWNLOAD_CANCEL
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getDownloadFolder
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.saveSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class DownloadsTest {

    /** Starts the download as the player does; the started intent reaches the service as Android would hand it. */
    private fun startDownload(media: Media): ServiceController<DownloadService> {
        // Fills source with the mp3 URL for sourceName first, since song() leaves it empty.
        app.startDownload(media.apply { source = sourceName.getMp3Url() })
        return Robolectric.buildService(DownloadService::class.java, started(DownloadService::class.java)).create().startCommand(0, 1)
    }

    private fun notice(id: Int) = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(id)

    /**
     * Reads the notification's main text, or null when no notification with that id is posted.
     */
    private fun notification(id: Int) = notice(id)?.extras?.getString(NotificationCompat.EXTRA_TEXT)

    private fun downloadIds() = io(db.getDownloadDao().getDownloads()).map { it.id }

    @Test
    fun downloadIsRecordedListedPlayedAndDeleted() {
        mediaDecoder()
        ads.saveSetting(Setting("", "", "", "true", "", 1, 1, 30, 1, "112"))
        startDownload(song(2))
        val file = File(getDownloadFolder(), "remix01.mp3")
        // Only song 2's id is recorded, and its file is named after its sourceName, remix01.mp3.
        idleUntil("download recorded") { downloadIds() == listOf(2) }
        assertTrue(file.length() > 0)
        assertEquals(app.getString(R.string.download_complete), notification(NOTIFICATION_DOWNLOAD))

        val screen = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list_download)
        idleUntil("bound") { app.audioService != null }
        // settle also lets layout run, which the row lookup needs.
        settle("listed") { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.empty_download).visibility)
        list.row(0).performClick()
        // Played from the local file path, not the URL.
        assertEquals(file.path, app.audioService!!.getCurrentMedia()!!.source)
        settle("playing") { app.audioService!!.isPlaying() }
        assertEquals(MediaPlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        list.row(0).findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle("deleted") { list.adapter!!.itemCount == 0 }
        // Deletion removes both the database row and the file, and the empty label comes back.
        assertEquals(listOf<Int>(), downloadIds())
        assertFalse(file.exists())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.empty_download).visibility)
    }

    @Test
    fun downloadDeletedElsewhereLeavesTheListOnResume() {
        startDownload(song(3))
        idleUntil("download recorded") { downloadIds() == listOf(3) }
        val screen = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.list_download)
        settle("listed") { list.adapter!!.itemCount == 1 }
        // Removed straight from the database, bypassing the screen.
        db.deleteDownload(3).blockingGet()
        // The pause and resume make the screen reload, and the deleted row disappears.
        screen.pause().resume()
        settle("emptied") { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.empty_download).visibility)
    }

    @Test
    fun failedOrCancelledDownloadRecordsNothing() {
        // With sourceName changed to missing.mp3, the download ends with the error notification
        // and leaves no file.
        startDownload(song(3).copy(sourceName = "missing.mp3"))
        idleUntil("error shown") { notification(NOTIFICATION_DOWNLOAD) == app.getString(R.string.download_error) }
        assertFalse(File(getDownloadFolder(), "missing.mp3").exists())

        // The download notification's delete intent arrives while the next download has started.
        val delete = shadowOf(notice(NOTIFICATION_DOWNLOAD)!!.deleteIntent).savedIntent
        val started = CountDownLatch(1)
        val deleted = CountDownLatch(1)
        val log = ShadowLog.stream
        // Replaces Robolectric's log stream: the onStart line counts down started, then blocks
        // that thread until deleted is released or 10 seconds pass.
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(line: String?) {
                if (line == "D/download: onStart") { started.countDown(); deleted.await(10, TimeUnit.SECONDS) }
            }
        }
        val service = startDownload(song(1))
        idleUntil("download started") { started.count == 0L }
        // Delivers the cancel intent as start id 2 while the first download is held inside
        // onStart.
        service.withIntent(delete).startCommand(0, 2)
        // Releases the blocked download only after the cancel intent has been handled.
        deleted.countDown()
        val cancelled = app.getString(R.string.download_cancel)
        // Cancelling shows a toast and removes the partial file for song 1.
        idleUntil("cancelled") { ShadowToast.getTextOfLatestToast() == cancelled && !File(getDownloadFolder(), "dance mix.mp3").exists() }
        assertEquals(cancelled, notification(NOTIFICATION_DOWNLOAD_CANCEL))
        ShadowLog.stream = log
        idleFor(100)
        // After a short idle, neither the failed nor the cancelled download is recorded.
        assertEquals(listOf<Int>(), downloadIds())
    }
}
