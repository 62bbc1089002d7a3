/*
 * Downloads an image from a URL string on an AsyncTask background thread and passes the decoded
 * Bitmap to a listener on the main thread. doInBackground hands off to loadBitmap, which decodes
 * at reduced size, and onPostExecute goes through deliverResult to the listener, which gets null
 * when loading fails.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.io.IOException
import java.net.URL

class BitmapLoaderTask(private val listener: BitmapLoadListener) : AsyncTask<String, Void, Bitmap>() {

    companion object {
        const val SAMPLE_SIZE = 2
    }

    interface BitmapLoadListener {

        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    override fun doInBackground(vararg params: String): Bitmap? {
        return loadBitmap(*params)
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        deliverResult(bitmap)
    }

    protected fun loadBitmap(vararg params: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Only the first parameter is read, and a malformed URL raises MalformedURLException,
            // an IOException, so it also ends in null.
            val url = URL(params[0])
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.RGB_565
                // A sample size of 2 halves each side, e.g. 1000x800 decodes to 500x400, and
                // RGB_565 stores 2 bytes per pixel instead of 4.
                inSampleSize = SAMPLE_SIZE
            }
            // use closes the stream even if decoding throws, and decodeStream returns null for
            // data it cannot decode.
            bitmap = url.openStream().use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: IOException) {
            println(e)
        }

        return bitmap
    }

    protected fun deliverResult(bitmap: Bitmap?) {
        super.onPostExecute(bitmap)
        listener.onBitmapLoaded(bitmap)
    }
}
