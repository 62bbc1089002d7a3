/*
 * Drives AudioPlayerService through its own calls, its notification actions, the controller bar on
 * MainActivity and headset button broadcasts, and checks which song is current, whether it plays,
 * and what the notification and bar show. Before each test the service must be bound and three
 * songs of category 4 fetched through ApiService and made playable with
 * MediaSourceMapper.resolveSource, so every test works on songs[0] to songs[2]. play starts the
 * playlist at an index and then idles; notification and actionCodes read the notification the
 * service posts under NOTIFICATION_PLAYER.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioPlayerService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.PlaybackProgressListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.MediaPresenter.MediaSourceMapper
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.headset.MediaButtonBroadcast
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.NOTIFICATION_PLAYER
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(AppTestRunner::class)
class PlaybackTest {

    private lateinit var service: AudioPlayerService
    private lateinit var songs: ArrayList<Media>

    @Before
    fun bindAndLoadSongs() {
        mediaDecoder()
        // app.audioService stays null until binding, so the test waits before reading it.
        idleUntil("the player service to be bound") { app.audioService != null }
        service = app.audioService!!
        // Category "Vinahouse", its songs made playable as the lists do.
        songs = ArrayList(app.kodein.direct.instance<ApiService>().getSongList(4).blockingGet().data
            .take(3).map(MediaSourceMapper::resolveSource))
    }

    /**
     * Starts the playlist at index and idles 20 ms before the test checks the player.
     */
    private fun play(index: Int) {
        service.startPlaylist(songs, index)
        idleFor(20)
    }

    private fun current() = service.getCurrentMedia()

    private fun notification(): Notification {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).getNotification(NOTIFICATION_PLAYER)
    }

    /**
     * Reads the "action" int extra of each action's PendingIntent in order, -1 when absent; the
     * codes are compared as sent, not interpreted.
     */
    private fun actionCodes() = notification().actions.map { shadowOf(it.actionIntent).savedIntent.getIntExtra("action", -1) }

    /** Fires the notification's action as the system does: the service gets its start intent. */
    private fun tapAction(index: Int) {
        // Clears the record so that nextStartedService is the intent this action sends.
        shadowOf(app).clearStartedServices()
        notification().actions[index].actionIntent.send()
        // Robolectric records a started service instead of delivering the intent, so it is handed
        // to the running service by calling onStartCommand directly.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        idleFor(20)
    }

    @Test
    fun playsAPlaylistFromAnIndexWithPauseResumeSeekAndProgress() {
        val ticks = CopyOnWriteArrayList<Int?>()
        service.addProgressListener(object : PlaybackProgressListener {
            override fun onProgressTick(progress: Int?) { ticks.add(progress) }
        })
        service.startPlaylist(songs, 1)
        // This seek comes before the player is prepared and is expected to be dropped: the first
        // tick is under 1000 ms, not near 60 000.
        service.seekTo(60_000)
        idleFor(20)
        assertEquals(songs[1], current())
        assertTrue(service.isPlaying())
        // Each test song lasts 180 000 ms, three minutes.
        assertEquals(180_000, service.duration)
        idleUntil("a progress tick") { ticks.isNotEmpty() }
        assertTrue("a seek before prepare is dropped", ticks[0]!! < 1000)
        service.seekTo(60_000)
        // A seek after prepare moves the ticks to 60 000 or beyond.
        idleUntil("a tick from the seek position on") { ticks.any { it != null && it >= 60_000 } }
        service.togglePlayback()
        assertFalse(service.isPlaying())
        service.togglePlayback()
        assertTrue(service.isPlaying())
    }

    @Test
    fun nextAndPreviousStopAtTheEndsOfThePlaylist() {
        val players = CopyOnWriteArrayList<MediaPlayer>()
        // Keeps every MediaPlayer the service creates, in order, so their states can be checked
        // after the track changes.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        play(0)
        // At index 0 previous does nothing, and at the last index next does nothing and playback
        // goes on.
        service.playPrevious()
        assertEquals(songs[0], current())
        service.playNext()
        service.playNext()
        idleFor(20)
        assertEquals(songs[2], current())
        service.playNext()
        assertEquals(songs[2], current())
        assertTrue(service.isPlaying())
        service.playPrevious()
        idleFor(20)
        assertEquals(songs[1], current())
        // Four players are made, for songs 0, 1, 2 and then 1 again, since the presses at either
        // end make none; the three older ones must be in END, i.e. released, and only the last
        // stays live.
        assertEquals("each track change releases the old player", listOf(State.END, State.END, State.END),
            players.dropLast(1).map { shadowOf(it).state })
    }

    @Test
    fun completionMovesOnUnlessLooping() {
        play(0)
        // 181 000 ms is just past the 180 000 ms song, so each idle finishes exactly one song.
        idleFor(181_000)
        assertEquals(songs[1], current())
        // With looping on, the finished song 1 starts again instead of moving to song 2.
        service.setLooping(true)
        idleFor(181_000)
        assertEquals("a looping song repeats", songs[1], current())
        assertTrue(service.isPlaying())
        service.setLooping(false)
        idleFor(181_000)
        assertEquals(songs[2], current())
        idleFor(181_000)
        // The end of the last song stops playback instead of wrapping to song 0.
        assertEquals("the last song ends playback", songs[2], current())
        assertFalse(service.isPlaying())
    }

    @Test
    fun notificationActionsSendTheirCodesAndDrivePlayback() {
        play(0)
        // While playing the actions carry codes 15, 12, 14; after pausing the middle one becomes
        // 13 and playing again brings back 12, so only the middle code follows the play state.
        assertEquals(listOf(15, 12, 14), actionCodes())
        assertEquals(songs[0].name, notification().extras.getString(Notification.EXTRA_TITLE))
        idleUntil("the thumbnail as large icon") {
            (notification().getLargeIcon()?.loadDrawable(app) as BitmapDrawable).bitmap.width == 16
        }
        // Action 1 toggles play, action 2 moves to the next song and action 0 to the previous one,
        // and the notification title follows the song.
        tapAction(1)
        assertFalse(service.isPlaying())
        assertTrue("paused, it leaves the foreground; the notification stays", shadowOf(service).isForegroundStopped)
        assertEquals(listOf(15, 13, 14), actionCodes())
        tapAction(1)
        assertTrue(service.isPlaying())
        assertEquals(listOf(15, 12, 14), actionCodes())
        tapAction(2)
        assertEquals(songs[1], current())
        assertEquals(songs[1].name, notification().extras.getString(Notification.EXTRA_TITLE))
        tapAction(0)
        assertEquals(songs[0], current())
        assertTrue(service.isPlaying())
    }

    @Test
    fun controllerBarShowsTheSongAndDrivesTheService() {
        // The bar is checked on a live MainActivity while the service is driven both directly and
        // by the bar's buttons.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<View>(R.id.audio_controller)
        val name = main.findViewById<TextView>(R.id.controller_song_name)
        val playButton = main.findViewById<ImageView>(R.id.controller_play)
        fun icon() = shadowOf(playButton.drawable).createdFromResId
        // The bar stays hidden until something plays.
        assertEquals(View.GONE, bar.visibility)
        play(0)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(songs[0].name, name.text.toString())
        // The button shows a pause icon while playing and a play icon while paused.
        assertEquals(R.drawable.ic_pause_white_24dp, icon())
        playButton.performClick()
        assertFalse(service.isPlaying())
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon())
        playButton.performClick()
        idleFor(20)
        assertTrue(service.isPlaying())
        assertEquals(R.drawable.ic_pause_white_24dp, icon())
        main.findViewById<View>(R.id.controller_next).performClick()
        idleFor(20)
        assertEquals(songs[1].name, name.text.toString())
        main.findViewById<View>(R.id.controller_previous).performClick()
        idleFor(20)
        assertEquals(songs[0].name, name.text.toString())
        // Tapping the bar itself, not a button, opens the player screen.
        bar.performClick()
        assertEquals(MediaPlayerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /** One press is a key down and its key up, as the headset sends them. */
    private fun pressHeadset(times: Int) = repeat(times) {
        // Each press is an explicit broadcast to MediaButtonBroadcast carrying a
        // KEYCODE_HEADSETHOOK KeyEvent, sent once with ACTION_DOWN and once with ACTION_UP.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(ComponentName(app, MediaButtonBroadcast::class.java))
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)))
        }
    }

    @Test
    fun headsetPressesCountedWithin400msGoNextPreviousOrToggle() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        play(1)
        // From song 1, one press moves to song 2, two presses return to song 1, and three presses
        // pause and then play again, staying on song 1.
        pressHeadset(1)
        idleUntil("one press to go next") { current() == songs[2] }
        idleFor(20)
        pressHeadset(2)
        idleUntil("two presses to go previous") { current() == songs[1] }
        idleFor(20)
        pressHeadset(3)
        idleUntil("three presses to pause") { !service.isPlaying() }
        pressHeadset(3)
        idleUntil("three presses to play") { service.isPlaying() }
        assertEquals(songs[1], current())

        // With no service set, a single press is expected to change nothing and not throw once its
        // window has passed.
        app.audioService = null                                 // the service came unbound
        pressHeadset(1)
        idleFor(20)                                             // the broadcast arrives
        Thread.sleep(600)                                       // and its 400 ms pass
        idleFor(20)
        assertEquals(songs[1], current())
    }
}
