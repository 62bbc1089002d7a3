package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.content.SharedPreferences
import android.os.Looper
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

val db: DatabaseApp get() = app.kodein.direct.instance()
val ads: SharedPreferences get() = app.kodein.direct.instance(tag = "ads")

/** Runs a Room query off the main thread, as the app does. */
fun <T> io(query: Single<T>): T = query.subscribeOn(Schedulers.io()).blockingGet()
fun favoriteIds() = io(db.getFavoriteDao().getFavorites()).map { it.id }.sorted()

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
