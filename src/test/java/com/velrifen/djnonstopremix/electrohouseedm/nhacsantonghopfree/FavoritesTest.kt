/*
 * Tests favorites at two levels: the fourth page of MainActivity's pager, where stored favorites
 * are listed, played and removed, and BasePresenter itself, where updateFavorite writes or deletes
 * rows and favoriteMerger marks the stored ids. The top-level helpers here are also used by the
 * other test classes in this package.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.BasePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Songs 1-3 of the stand-in data, as the server sends them. */
fun song(id: Int) = listOf(
    Media(1, "Đừng Như Thói Quen Vol 2", 117244, 2536, "dance mix.mp3", "", 2, "thumb_red.png", "2019-01-01 00:30:00"),
    Media(2, "Vocal House Remix", 771158, 2095, "remix01.mp3", "", 2, "thumb_green.png", "2019-02-08 05:49:01"),
    Media(3, "Bạc Phận Remix", 403589, 3211, "edm_beat.mp3", "", 2, "thumb_blue.png", "2019-03-15 10:38:02")
)[id - 1]

/** The last start of [service] the app asked Android for. */
fun started(service: Class<*>) =
    generateSequence { shadowOf(app).nextStartedService }.lastOrNull { it.component!!.className == service.name }

/** Idles the main looper and lets frames (layout) pass until [done] holds. */
fun settle(what: String, done: () -> Boolean) = idleUntil(what) { idleFor(20); done() }

/**
 * Throws if position i has no bound holder, so callers first wait for layout, as settle does.
 */
fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView

/** The drawable resource an image view in this view shows. */
fun View.resId(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

@RunWith(AppTestRunner::class)
class FavoritesTest {

    @Test
    fun favoritesPageListsPlaysAndRemoves() {
        mediaDecoder()
        // Two favorites are stored before the activity starts, so the page has them on first show.
        db.saveFavorite(song(1)).blockingGet()
        db.saveFavorite(song(2)).blockingGet()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the player binding and for isInstallEnabled to turn true before navigating.
        idleUntil("bound and settings") { app.audioService != null && ads.isInstallEnabled() }
        main.findViewById<View>(R.id.navigation).findViewById<View>(R.id.navigation_favorite).performClick()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        val page = (pager.adapter as FragmentPagerAdapter).getItem(3).requireView()
        val list = page.findViewById<RecyclerView>(R.id.list_data)
        settle("favorites listed") { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(3, pager.currentItem)
        assertEquals("Vocal House Remix", list.row(1).findViewById<TextView>(R.id.title).text)
        // Stored favorites show the filled heart.
        assertEquals(R.drawable.ic_favorite_white_24dp, list.row(0).resId(R.id.favorite))

        list.row(1).performClick()
        settle("song 2 playing") { app.audioService!!.isPlaying() }
        assertEquals("http://music-server.example/web-backend-music-remix/files/mp3/remix01.mp3", app.audioService!!.getCurrentMedia()!!.source)
        // Tapping a row both starts playback and opens the player screen.
        assertEquals(MediaPlayerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // Unfavoriting from this page removes the row at once, leaving one.
        list.row(0).findViewById<View>(R.id.favorite).performClick()
        settle("song 1 unfavorited") { favoriteIds() == listOf(2) }
        assertEquals(1, list.adapter!!.itemCount)
        db.deleteFavorite(2).blockingGet() // unfavorited on another page
        // Switching away and back makes the page reload from the database, so it now shows
        // nothing.
        pager.currentItem = 0
        pager.currentItem = 3
        settle("empty label") { page.findViewById<View>(R.id.empty_favorite).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun mergeMarksStoredFavoritesAndUpdateSavesOrDeletes() {
        // A view with empty callbacks; this test only checks database effects and merged flags.
        val presenter = BasePresenter(object : MediaListView {
            override fun showMedia(medias: List<Media>) {}
            override fun onPlay(position: Int) {}
            override fun onFavorite(position: Int) {}
        }, databaseApp = db)
        presenter.updateFavorite(true, song(2))
        presenter.updateFavorite(true, song(3))
        idleUntil("saved") { favoriteIds().sorted() == listOf(2, 3) }
        // Saving id 2 again replaces its stored row, as the renamed name read back shows.
        db.saveFavorite(song(2).copy(name = "Vocal House Remix 2019")).blockingGet()   // the server renamed it
        assertEquals("Vocal House Remix 2019", io(db.getFavoriteDao().getFavorites()).first { it.id == 2 }.name)
        // The server list is zipped with the stored favorites through favoriteMerger.
        val merged = io(Single.just(listOf(song(1), song(2), song(3))).zipWith(presenter.observeFavorites(), presenter.favoriteMerger))
        // Ids 2 and 3 are stored, so songs 2 and 3 are marked and song 1 is not.
        assertEquals(listOf(false, true, true), merged.map { it.isFavorite })
        // false deletes by id, leaving only 2.
        presenter.updateFavorite(false, song(3))
        idleUntil("deleted") { favoriteIds() == listOf(2) }
    }
}
