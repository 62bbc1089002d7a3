/*
 * Robolectric start-up checks: the application ends up bound to the player service, the splash
 * screen's buttons start the main and download activities, and a playlist started on the bound
 * service logs its data source. The tests wait on the binding with idleUntil rather than reading
 * it right after setup.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.view.View
import android.widget.Button
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioPlayerService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.splash.SplashActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsFromTheManifestAndBindsThePlayerService() {
        idleUntil("the player service to be bound") { app.audioService != null }
        assertTrue(app.audioService is AudioPlayerService)
        // getAudioService must return the very instance stored in audioService, not a new one.
        assertTrue(app.getAudioService() === app.audioService)
    }

    @Test
    fun splashShowsContinueWhichOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val continueButton = splash.findViewById<Button>(R.id.btnContinue)
        assertEquals(View.VISIBLE, continueButton.visibility)
        continueButton.performClick()
        // nextStartedActivity takes the latest started intent off Robolectric's queue, so each
        // click below is checked against its own intent.
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // Both the download icon and its text open DownloadActivity.
        splash.findViewById<View>(R.id.downloadIcon).performClick()
        assertEquals(DownloadActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        splash.findViewById<View>(R.id.downloadText).performClick()
        assertEquals(DownloadActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun crashlyticsLogReachesTheLog() {
        mediaDecoder()
        // MainActivity starts the ad SDK stand-ins; MyApplication.onCreate started Fabric before binding.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil("the player service to be bound") { app.audioService != null }
        // The source is the full mp3 URL built by getMp3Url, which the log check below compares
        // against.
        val song = Media(7, "Song", 0, 0, "remix01.mp3", "remix01.mp3".getMp3Url(), 1, null, "")
        app.audioService!!.startPlaylist(arrayListOf(song), 0)
        // Passes only if some setDataSource log line carries exactly that URL.
        assertTrue(ShadowLog.getLogsForTag("setDataSource").any { it.msg == song.source })
    }
}
