package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Helpers of the list tests (home, trend, categories, search), imported member by member. */
object Lists {
    /** A favorite already in the database before the screen opens. */
    fun storeFavorite(id: Int) {
        db.saveFavorite(Media(id, "song $id", 0, 0, "remix01.mp3", "", 1, null, "")).blockingGet()
    }

    /** The row as the user sees it, scrolled into view. */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i); idleFor(20)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun RecyclerView.title(i: Int) = row(i).findViewById<TextView>(R.id.title).text.toString()
    fun RecyclerView.heartView(i: Int): View = row(i).findViewById(R.id.favorite)

    /** True when the row's heart is drawn filled (a favorite). */
    fun RecyclerView.heart(i: Int) = shadowOf((heartView(i) as ImageView).drawable).createdFromResId ==
            R.drawable.ic_favorite_white_24dp

    fun RecyclerView.count() = adapter!!.itemCount

    /** The user's finger dragging the list down near the end of what is loaded. */
    fun RecyclerView.scrollDown() {
        scrollToPosition(count() - 3); idleFor(20)
        scrollBy(0, 100)
    }

    fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className

    private val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")
    private val forms = Collections.synchronizedList(ArrayList<String>())
    private val formReader = object : Handler() {
        override fun publish(r: LogRecord) { if (r.message.contains("page_size=")) forms += r.message }
        override fun flush() {}
        override fun close() {}
    }.also { okHttpLog.addHandler(it) }

    /** The form bodies the app sends from now on, as its HTTP log (HttpLoggingInterceptor) shows them. */
    fun sentForms(): List<String> { formReader; forms.clear(); return forms }
}
