/*
 * Drives the category screens under Robolectric: the grid on the third page of MainActivity's
 * pager, CategoryDetailActivity's paged song list, playing and favoriting from it, and the two
 * empty cases. sentForms gathers the form strings the server receives, so the tests can assert
 * exactly which pages were requested. Waiting is done with idleUntil and idleFor because loading,
 * image fetches and database writes do not finish within setup.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.CategoryFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail.CategoryDetailActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.count
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.heart
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.heartView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.row
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.scrollDown
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.sentForms
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.started
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class CategoryTest {

    private fun songs(detail: CategoryDetailActivity): RecyclerView = detail.findViewById(R.id.list_category_detail)

    @Test
    fun categoryGridOpensTheCategorySongsToPlayAndFavorite() {
        mediaDecoder()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_category).performClick()
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
        // position 2 is the category page.
        val page = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:2") as CategoryFragment
        val grid = page.view!!.findViewById<RecyclerView>(R.id.list_data)
        idleUntil("the four categories") { grid.count() == 4 }
        // The grid lays categories out two per row.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Nonstop Remix", "Nhạc Trẻ Remix", "Electro House EDM", "Vinahouse"),
            (0..3).map { grid.row(it).findViewById<TextView>(R.id.category).text.toString() })
        idleUntil("the category images") { (0..3).all { grid.row(it).findViewById<ImageView>(R.id.category_thumb).drawable != null } }

        grid.row(1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CategoryDetailActivity::class.java.name, intent.component!!.className)
        // Taken before the detail screen is built, so its first request is captured.
        val sent = sentForms()
        val detail = Robolectric.buildActivity(CategoryDetailActivity::class.java, intent).setup().get()
        assertEquals("Nhạc Trẻ Remix", detail.findViewById<Toolbar>(R.id.toolbar).title)
        val list = songs(detail)
        idleUntil("the category's 15 songs") { list.count() == 15 }
        // Exactly one request, for page 0; nothing was scrolled, so the scroll listener asked for
        // no more.
        assertEquals(listOf("category_id=2&page_size=30&page=0"), sent)
        idleUntil("the background image") { detail.findViewById<ImageView>(R.id.background_scrim).drawable != null }

        idleUntil("the player service") { app.audioService != null }
        list.row(3).performClick()
        // Row 3 was tapped, so the service's current media must be that row's song.
        assertEquals(list.title(3), app.audioService!!.getCurrentMedia()!!.name)
        assertEquals(MediaPlayerActivity::class.java.name, detail.started())
        // The first tap favorites the song and the second removes it; the heart flips at once and
        // the database follows.
        list.heartView(0).performClick()
        assertTrue(list.heart(0))
        idleUntil("the favorite to be saved") { favoriteIds().size == 1 }
        list.heartView(0).performClick()
        assertFalse(list.heart(0))
        idleUntil("the favorite to be deleted") { favoriteIds().isEmpty() }
    }

    @Test
    fun pagingAndFavoritesGoOnAfterAPauseUntilAnEmptyPage() {
        val sent = sentForms()
        val screen = Robolectric.buildActivity(CategoryDetailActivity::class.java,
            Intent(app, CategoryDetailActivity::class.java).putExtra("category_id", 1)).setup()
        val list = songs(screen.get())
        idleUntil("page 0") { list.count() == 30 }
        // Sends the activity through stop and restart to check that paging still works once the
        // screen comes back.
        screen.pause().stop().restart().start().resume()          // as when the player was opened and closed
        list.scrollDown()
        // Page 1 brings only 10 more songs, so 30 + 10 = 40.
        idleUntil("page 1") { list.count() == 40 }
        screen.pause().resume()
        list.scrollDown()
        // After this empty page, the two further scrolls below send no fourth request, as the form
        // check shows.
        idleUntil("the empty page 2") { sent.size == 3 }
        list.scrollDown()
        list.scrollDown()
        assertEquals((0..2).map { "category_id=1&page_size=30&page=$it" }, sent)
        // The empty page adds no rows.
        assertEquals(40, list.count())
        // Item 35 came from page 1, so favoriting also works for appended rows.
        list.heartView(35).performClick()
        idleUntil("the favorite to be saved") { favoriteIds().size == 1 }
        screen.pause().resume()
        list.heartView(35).performClick()
        idleUntil("the favorite to be deleted") { favoriteIds().isEmpty() }
    }

    @Test
    fun withoutCategoryIdTheScreenClosesAndWithoutCategoriesTheGridShowsItsEmptyView() {
        val screen = Robolectric.buildActivity(CategoryDetailActivity::class.java,
            Intent(app, CategoryDetailActivity::class.java)).setup().get()
        // Without a category_id extra the activity finishes during setup.
        assertTrue(screen.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:2") as CategoryFragment
        val grid = page.view!!.findViewById<RecyclerView>(R.id.list_data)
        idleUntil("the four categories") { grid.count() == 4 }
        // Replaces the loaded categories with none, directly on the fragment.
        page.showCategories(emptyList())
        idleFor(20)
        // The empty state is a TextView inside the grid's first child, showing the list_empty
        // string.
        assertEquals(app.getString(R.string.list_empty), ((grid.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
    }
}
