/*
 * Checks MediaPlayerActivity against a running AudioPlayerService: song name, duration and seek
 * bar, the control buttons and repeat, the favorite toggle and its database state, the download
 * permission flow that starts DownloadService, and the sleep timer that starts TimerService and
 * later pauses playback. playing starts a playlist of the given song ids, waits until it plays and
 * only then builds the screen, keeping its ActivityController in screen so a test can pause, stop
 * and restart it. The timer test swaps RxJava schedulers and resets them in a finally block so
 * later tests get the usual ones.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.timer.TimerService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class PlayerScreenTest {

    /**
     * Reads app.audioService on each use and throws if the service is not bound.
     */
    private val service get() = app.audioService!!

    private lateinit var screen: ActivityController<MediaPlayerActivity>

    private fun playing(vararg ids: Int): MediaPlayerActivity {
        mediaDecoder()
        idleUntil("bound") { app.audioService != null }
        // Each song gets its playable source from its sourceName through getMp3Url before the list
        // goes to the service, and playback starts at the first id.
        service.startPlaylist(ArrayList(ids.map { song(it).apply { source = sourceName.getMp3Url() } }), 0)
        settle("playing") { service.isPlaying() }
        // Built after playback has started, so the screen opens on a song already playing.
        screen = Robolectric.buildActivity(MediaPlayerActivity::class.java).setup()
        return screen.get()
    }

    private fun MediaPlayerActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** The user drags the thumb to [ms] and lets go. */
    private fun MediaPlayerActivity.seek(ms: Int) = findViewById<SeekBar>(R.id.seekBar).let {
        // Calls the activity's own seek bar listener methods around setting the progress, as a
        // drag does.
        onStartTrackingTouch(it)
        it.progress = ms
        onStopTrackingTouch(it)
    }

    @Test
    fun playerScreenDrivesPlaybackAndFavorite() {
        val player = playing(1, 2, 3)
        val seekBar = player.findViewById<SeekBar>(R.id.seekBar)
        assertEquals("Đừng Như Thói Quen Vol 2", player.findViewById<TextView>(R.id.song_name).text)
        // 180 000 ms is shown as 00:03:00, and the bar's max is the duration in ms.
        assertEquals("00:03:00", player.findViewById<TextView>(R.id.max_time).text)
        assertEquals(180_000, seekBar.max)
        settle("progress ticks") { seekBar.progress > 0 }
        // Stopping the screen must end its progress updates while the song goes on playing.
        screen.pause().stop()
        val stoppedAt = seekBar.progress
        idleFor(1000)                                           // the song plays on, ticking every 500 ms
        Thread.sleep(1100)
        assertEquals("a stopped screen gets no ticks", stoppedAt, seekBar.progress)
        screen.start().resume()

        // After the drag the ticks continue from 90 000 ms instead of the old position.
        player.seek(90_000)
        settle("ticks go on from the new position") { seekBar.progress > 90_000 }

        player.click(R.id.next)
        settle("song 2") { player.findViewById<TextView>(R.id.song_name).text == "Vocal House Remix" }
        player.click(R.id.previous)
        settle("song 1") { service.getCurrentMedia()!!.id == 1 && service.isPlaying() }
        player.click(R.id.play)
        assertFalse(service.isPlaying())
        player.click(R.id.play)
        settle("playing again") { service.isPlaying() }

        // With repeat on, seeking to 100 ms before the end lets song 1 finish within the 200 ms
        // idle and start again; with repeat off the same seek moves on to song 2.
        player.click(R.id.repeat)
        player.seek(179_900)
        idleFor(200)
        assertEquals(1, service.getCurrentMedia()!!.id)
        player.click(R.id.repeat)
        player.seek(179_900)
        idleFor(200)
        assertEquals(2, service.getCurrentMedia()!!.id)

        player.click(R.id.favorite)
        settle("saved favorite") { favoriteIds() == listOf(2) }
        // Pauses first, so the removal below is checked while not playing.
        player.click(R.id.play)
        player.click(R.id.favorite)
        settle("removed favorite") { favoriteIds().isEmpty() }

        player.click(R.id.action_back)
        assertTrue(player.isFinishing)
    }

    @Test
    fun storedFavoriteStateShowsOnStart() {
        // Stored before the screen opens, so the icon shown must come from the database.
        db.saveFavorite(song(1)).blockingGet()
        val player = playing(1)
        // A stored favorite shows ic_un_favorite, and removing it switches the icon to
        // ic_favorite.
        settle("favorite shown") { player.window.decorView.resId(R.id.favorite) == R.drawable.ic_un_favorite }
        player.click(R.id.favorite)
        settle("removed") { favoriteIds().isEmpty() }
        assertEquals(R.drawable.ic_favorite, player.window.decorView.resId(R.id.favorite))
    }

    @Test
    fun downloadAsksPermissionThenConfirms() {
        val player = playing(2)
        player.click(R.id.download)
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(player).lastRequestedPermission.requestedPermissions[0])
        // A denial, passed back with request code 98, shows the toast and starts no download.
        player.onRequestPermissionsResult(98, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        assertEquals(player.getString(R.string.download_permission_denied), ShadowToast.getTextOfLatestToast())
        assertEquals(null, started(DownloadService::class.java))

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        player.onRequestPermissionsResult(98, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED))
        // Granting opens a confirm dialog whose btnRateApp button starts DownloadService with
        // action 1 and the current song, id 2.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRateApp).performClick()
        val started = started(DownloadService::class.java)!!
        assertEquals(1, started.getIntExtra("download_action", -1))
        assertEquals(2, started.getParcelableExtra<Media>("download_url")!!.id)
    }

    @Test
    fun timerStartsServiceInSecondsAndPausesWhenUp() {
        val clock = TestScheduler()
        // Computation-scheduler timers now run on this clock, which moves only when advanceTimeBy
        // is called.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val player = playing(1)
            player.click(R.id.action_timer)
            val dialog = ShadowDialog.getLatestDialog()
            // Picker value 1 is sent as 30 * 60 = 1800 seconds.
            dialog.findViewById<NumberPicker>(R.id.numb_picker).value = 1
            dialog.findViewById<Button>(R.id.btn_Ok).performClick()
            val started = started(TimerService::class.java)!!
            assertEquals(30 * 60, started.getIntExtra("key_timer", 0))

            // The timer is set at once (not on an io thread), so the clock below counts from now.
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
            val timer = Robolectric.buildService(TimerService::class.java, started).create().startCommand(0, 1)
            // Starting again with 45 minutes replaces the first timer: at 44 minutes playback goes
            // on, though a 30-minute timer would have fired by then, and it pauses at 45.
            timer.withIntent(started.putExtra("key_timer", 45 * 60)).startCommand(0, 2)   // set again, later
            RxJavaPlugins.setIoSchedulerHandler(null)
            clock.advanceTimeBy(44, TimeUnit.MINUTES)
            idleFor(20)
            assertTrue(service.isPlaying())
            clock.advanceTimeBy(1, TimeUnit.MINUTES)
            settle("paused") { !service.isPlaying() }
        } finally {
            // Restores the default schedulers even when an assertion fails.
            RxJavaPlugins.reset()
        }
    }
}
