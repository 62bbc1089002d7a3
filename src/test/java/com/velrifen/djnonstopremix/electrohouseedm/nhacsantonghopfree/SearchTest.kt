/*
 * Robolectric tests of SearchActivity, driven as a user would, against the music server's answers.
 * A query is sent either through the keyboard's search action (type) or through a suggestion chip.
 * The tests then check the form body each request carries (built by form), the result rows and the
 * empty label. Rows can start playback and their hearts toggle favorites in the Room database. A
 * blank query, a query with no match, and scrolling past the last page are also covered. Each test
 * gets its own activity, because JUnit creates a new instance per test method.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioControllerFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search.SearchActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.saveSetting
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.count
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.heart
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.heartView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.row
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.scrollDown
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.sentForms
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.started
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.Lists.storeFavorite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class SearchTest {

    private val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private val field = search.findViewById<EditText>(R.id.search_view)
    private val results = search.findViewById<RecyclerView>(R.id.list_search)
    private val empty = search.findViewById<View>(R.id.empty_search)
    private val suggestions = search.findViewById<View>(R.id.suggestion_container)

    /** Types the query and presses the keyboard's search key. */
    private fun type(query: String) {
        // Focus and text go in first, so that the editor action finds the query already in the
        // field.
        field.requestFocus()
        field.setText(query)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Page size and category are fixed, and pages count from 0; for example, form(1, "remix")
     * gives "category_id=0&page_size=30&page=1&song_name=remix".
     */
    private fun form(page: Int, query: String) = "category_id=0&page_size=30&page=$page&song_name=$query"

    @Test
    fun keyboardOrChipSearchShowsResultsToPlayAndFavorite() {
        // Gives every media source the player opens a known duration, so that playing a row can
        // prepare.
        mediaDecoder()
        storeFavorite(16)
        ads.saveSetting(Setting("", "", "", "true", "", 0, 0, 30, 0, "112"))   // as MainActivity stored them
        val chips = search.findViewById<ChipGroup>(R.id.suggestion_group)
        assertEquals(View.VISIBLE, suggestions.visibility)
        assertEquals(14, chips.childCount)
        val bar = search.findViewById<ViewGroup>(R.id.search_audio_controller)
        assertTrue(search.supportFragmentManager.findFragmentById(R.id.search_audio_controller) is AudioControllerFragment)
        assertEquals(bar, (bar.parent as ViewGroup).let { it.getChildAt(it.childCount - 1) })

        // The list is taken before the first search, and the asserts below rely on it growing by
        // one form per request, in order.
        val sent = sentForms()
        type("Đêm")
        idleUntil("the 6 results") { results.count() == 6 }
        // "Đêm" reaches the server as "dem": lowercased, with accents dropped and đ turned into d.
        assertEquals(listOf(form(0, "dem")), sent)
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.GONE, suggestions.visibility)
        assertEquals(listOf(false, false, true), (0..2).map { results.heart(it) })  // id 16 is the third

        // The service becomes available only after the looper runs, so a row click before this
        // point would have no service to play on.
        idleUntil("the player service") { app.audioService != null }
        results.row(1).performClick()
        assertEquals("Đêm Định Mệnh Nonstop Vol 2", app.audioService!!.getCurrentMedia()!!.name)
        assertEquals(MediaPlayerActivity::class.java.name, search.started())
        results.heartView(0).performClick()
        // Row 0 holds id 4, so liking it adds 4 to the stored 16; the ids are sorted before
        // comparing.
        idleUntil("the favorite to be saved") { favoriteIds() == listOf(4, 16) }
        results.heartView(2).performClick()
        idleUntil("the favorite to be deleted") { favoriteIds() == listOf(4) }
        assertFalse(results.heart(2))

        chips.getChildAt(2).performClick()                      // "remix"
        assertEquals("remix", field.text.toString())
        // All 22 matches fit in one page of 30.
        idleUntil("the 22 results") { results.count() == 22 }
        assertEquals(form(0, "remix"), sent.last())
    }

    @Test
    fun normalizedQueryBlankQueryNoMatchAndNextPage() {
        val sent = sentForms()
        type("   ")
        // Advancing the clock lets any delayed work run, so an empty list here means the blank
        // query really sent nothing.
        idleFor(100)
        assertTrue(sent.isEmpty())
        assertEquals(View.VISIBLE, empty.visibility)

        type("zzz")
        // This waits on the request count rather than the rows, because this answer has no rows.
        idleUntil("the empty answer") { sent.size == 1 }
        assertEquals(listOf(form(0, "zzz")), sent)              // the blank query sent nothing
        idleFor(100)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(0, results.count())

        type("NHẠC TRẺ")
        idleUntil("the 2 results") { results.count() == 2 }
        // The space is sent as %20, after the same lowercasing and accent removal.
        assertEquals(form(0, "nhac%20tre"), sent.last())

        type("Remix")
        idleUntil("the 22 results") { results.count() == 22 }
        results.scrollDown()
        // The forms so far are zzz, "nhac tre", remix page 0 and remix page 1.
        idleUntil("the next page") { sent.size == 4 }
        assertEquals(form(1, "remix"), sent.last())
        idleFor(100)
        results.scrollDown()                                    // that page was empty: no more pages
        // Scrolling again after an empty page must not ask for page 2.
        assertEquals(4, sent.size)
        assertEquals(22, results.count())

        type("zzz")                                             // a new search with no match empties the list
        idleUntil("the empty label") { empty.visibility == View.VISIBLE }
        assertEquals(0, results.count())
    }
}
