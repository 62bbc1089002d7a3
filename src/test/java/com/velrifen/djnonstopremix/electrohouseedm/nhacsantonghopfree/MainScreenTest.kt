/*
 * Drives the main screen under Robolectric and checks what the user sees and what the app sends
 * and stores: fetched settings and the update dialog, the home and trend lists with paging and
 * favorite hearts, taps that start playback, and the pager kept in step with the bottom
 * navigation. Each test builds MainActivity through openMain, which also keeps it in main for the
 * page and list helpers, so those helpers work only after openMain. Request checks read the list
 * returned by sentForms, which is the live list and keeps growing as form bodies are logged.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.CategoryFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.favorite.FavoriteFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main.MainActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioControllerFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list.MediaListFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.PlayerFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search.SearchActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isUpdateAvailable
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.loadSetting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.saveSetting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.count
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.heart
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.heartView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.row
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.scrollDown
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.sentForms
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.started
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.storeFavorite
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MainScreenTest {

    /**
     * Set by openMain; page, list and loaded read it, so calling them before openMain throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    private fun openMain(): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main
    }

    /**
     * Finds pager page i by the tag a FragmentPagerAdapter gives its fragments, built from the
     * pager's view id and the position; the !! fails the test if that page has not been created
     * yet.
     */
    private fun page(i: Int) = main.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$i")!!
    private fun list(i: Int): RecyclerView = page(i).view!!.findViewById(R.id.list_data)
    /**
     * Returns page i's list once idleUntil sees exactly n rows, so loaded(0, 30) stands for home's
     * first page of 30 having arrived.
     */
    private fun loaded(i: Int, n: Int) = list(i).also { l -> idleUntil("$n rows on page $i") { l.count() == n } }

    /**
     * Builds a Setting in which only the version and install strings vary; every other field stays
     * fixed.
     */
    private fun setting(version: String, install: String) =
        Setting("", "", "", install, "", 0, 0, 30, 0, version)

    @Test
    fun settingsAreFetchedAndStoredWithoutUpdateDialogAt112() {
        openMain()
        // The stored version is empty until the fetched settings are saved, so its becoming
        // non-empty marks the fetch as done.
        idleUntil("the settings to be stored") { ads.loadSetting().version.isNotEmpty() }
        val stored = ads.loadSetting()
        assertEquals(listOf("112", "true", 30), listOf(stored.version, stored.install, stored.rate))
        // A fetched version of 112 opens no update dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun updateDialogOnlyAboveVersion112AndInstallFlag() {
        assertFalse(ads.isUpdateAvailable())                    // nothing stored yet
        assertFalse(ads.isInstallEnabled())
        // With version 112 and install "false" stored, neither check turns true.
        ads.saveSetting(setting("112", "false"))
        assertFalse(ads.isUpdateAvailable())
        assertFalse(ads.isInstallEnabled())
        // Calls the settings callback directly with version 113 and install "TRUE"; both checks
        // turn true, so the install flag is expected to match regardless of case, and the update
        // dialog opens.
        openMain().onSettingLoaded(setting("113", "TRUE"))
        assertTrue(ads.isUpdateAvailable())
        assertTrue(ads.isInstallEnabled())
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // The positive button opens the store page for this package through a market: link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(10)
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun homeAndTrendListPagesWithFavoritesPlayAndHeart() {
        mediaDecoder()
        storeFavorite(63)
        // Taken before openMain, so it records the first-page requests of both lists as the screen
        // loads them.
        val sent = sentForms()
        openMain()
        val home = loaded(0, 30)
        val trend = loaded(1, 30)
        // Home asks with type=2 and trend with type=0, both for page 0 with 30 rows per page.
        assertTrue(sent.containsAll(listOf(
            "category_app=100&page_size=30&page=0&type=2", "category_app=100&page_size=30&page=0&type=0")))
        assertEquals("Nơi Này Có Anh Remix", home.title(0))  // id 63 first by custom order
        assertEquals("Đường Một Chiều", trend.title(0))     // id 26 first by views
        // Only the favorite stored before opening, id 63 on home's first row, has a filled heart.
        assertTrue(home.heart(0))
        assertFalse(home.heart(1))

        // Playing on a tap needs the bound service, so the test waits for it before tapping.
        idleUntil("the player service") { app.audioService != null }
        val third = home.title(2)
        home.row(2).performClick()
        assertEquals(third, app.audioService!!.getCurrentMedia()!!.name)
        assertEquals(MediaPlayerActivity::class.java.name, main.started())

        // The heart fills at once on the tap, before the database save that idleUntil then waits
        // for; a second tap empties it and leaves only id 63 stored.
        home.heartView(1).performClick()
        assertTrue(home.heart(1))
        idleUntil("the favorite to be saved") { favoriteIds().size == 2 }
        home.heartView(1).performClick()
        assertFalse(home.heart(1))
        idleUntil("the favorite to be deleted") { favoriteIds() == listOf(63) }
    }

    @Test
    fun scrollingLoadsNextPagesUntilAnEmptyOneAndHomeRemergesFavorites() {
        openMain()
        val home = loaded(0, 30)
        // Taken after the first page has loaded, so it holds only the requests that scrolling
        // causes.
        val sent = sentForms()
        val indicator = page(0).view!!.findViewById<View>(R.id.loading_indicator)
        home.scrollDown()
        // The loading indicator shows while the next page is fetched and hides once its rows are
        // added.
        assertEquals(View.VISIBLE, indicator.visibility)
        // Page 1 adds 30 rows (30 to 60), page 2 only 15 (60 to 75), and page 3 none.
        idleUntil("page 1") { home.count() == 60 }
        assertEquals(View.GONE, indicator.visibility)
        home.scrollDown()
        idleUntil("page 2") { home.count() == 75 }
        home.scrollDown()
        // The short page of 15 rows does not end paging: scrolling still requests page 3, and only
        // that empty reply leaves three requests and the indicator hidden.
        idleUntil("the empty page 3") { sent.size == 3 && indicator.visibility == View.GONE }
        assertEquals((1..3).map { "category_app=100&page_size=30&page=$it&type=2" }, sent)
        home.scrollDown()
        home.scrollDown()
        assertEquals(3, sent.size)                              // paging has stopped
        assertEquals(75, home.count())

        // A favorite saved elsewhere shows once home is shown again.
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // Home is left and shown again so that it merges favorites anew; the favorite stored while
        // trend is showing fills home's first heart.
        pager.currentItem = 1
        storeFavorite(63)
        pager.currentItem = 0
        idleUntil("home to re-merge favorites") { home.heart(0) }
    }

    @Test
    fun tapWithInstallOffPlaysWithoutOpeningThePlayer() {
        mediaDecoder()
        openMain()
        val trend = loaded(1, 30)
        // Waits for the fetched settings to be stored and the service bound, so the install
        // "false" saved next is not overwritten by the fetch and the tap can play.
        idleUntil("settings and service") { ads.loadSetting().install.isNotEmpty() && app.audioService != null }
        ads.saveSetting(setting("112", "false"))
        trend.row(4).performClick()
        assertEquals(trend.title(4), app.audioService!!.getCurrentMedia()!!.name)
        // With install off, the tap starts the song but no activity.
        assertNull(main.started())
    }

    @Test
    fun pagerAndBottomNavigationStayInStep() {
        openMain()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Pages 0 to 3 hold the player, media list, category and favorite fragments, in that
        // order.
        assertEquals(listOf(PlayerFragment::class.java, MediaListFragment::class.java, CategoryFragment::class.java,
            FavoriteFragment::class.java), (0..3).map { page(it).javaClass })
        val tabs = listOf(R.id.navigation_home, R.id.navigation_trend, R.id.navigation_category, R.id.navigation_favorite)
        // Tabs are tapped out of order, so each check follows a move to a page other than the one
        // before.
        for (i in listOf(2, 3, 1, 0)) {
            nav.findViewById<View>(tabs[i]).performClick()
            assertEquals(i, pager.currentItem)
        }
        // Moving the pager the other way selects the matching tab.
        for (i in listOf(3, 1, 2, 0)) {
            pager.currentItem = i
            assertEquals(tabs[i], nav.selectedItemId)
        }
        // The search tab opens SearchActivity instead of a page, and the selection and the pager
        // stay on home.
        nav.findViewById<View>(R.id.navigation_search).performClick()
        assertEquals(SearchActivity::class.java.name, main.started())
        assertEquals(R.id.navigation_home, nav.selectedItemId)
        assertEquals(0, pager.currentItem)
        main.findViewById<View>(R.id.fab_button).performClick()
        assertEquals(MediaPlayerActivity::class.java.name, main.started())
        val bar = main.findViewById<ViewGroup>(R.id.main_audio_controller)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_audio_controller) is AudioControllerFragment)
        // The audio controller bar sits above the bottom navigation.
        assertTrue(bar.bottom <= nav.top)
    }
}
