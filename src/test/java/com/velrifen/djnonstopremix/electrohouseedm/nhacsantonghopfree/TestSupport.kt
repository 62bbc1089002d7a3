package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

/** Runs the main looper until [done] holds, letting io threads (network, Room) finish their work. */
fun idleUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Moves the main looper's clock, as time passing on a device. */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** The device's decoder: every source is a 3 minute track that prepares in 10 ms. */
fun mediaDecoder() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180_000, 10) }
