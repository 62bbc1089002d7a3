package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.view.View
import android.widget.Button
import com.crashlytics.android.Crashlytics
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download.DownloadActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioPlayerService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.splash.SplashActivity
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
        assertTrue(app.getAudioService() === app.audioService)
    }

    @Test
    fun splashShowsContinueWhichOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val continueButton = splash.findViewById<Button>(R.id.btnContinue)
        assertEquals(View.VISIBLE, continueButton.visibility)
        continueButton.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        splash.findViewById<View>(R.id.downloadIcon).performClick()
        assertEquals(DownloadActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        splash.findViewById<View>(R.id.downloadText).performClick()
        assertEquals(DownloadActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun crashlyticsLogReachesTheLog() {
        Crashlytics.log(3, "setDataSource", "song.mp3")
        assertTrue(ShadowLog.getLogsForTag("setDataSource").any { it.msg == "song.mp3" })
    }
}
