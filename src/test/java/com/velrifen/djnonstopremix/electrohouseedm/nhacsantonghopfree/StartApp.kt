package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): Robolectric creates MyApplication from the manifest and launches
 * SplashActivity, with the stand-in server running and the proxy set; then the screen is written
 * to target/splash.png. Not part of the test run.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil("the splash background") { splash.findViewById<ImageView>(R.id.bottomImage).drawable != null }
        val screen = splash.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/splash.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app is running; its screen is in $file")
    }
}
