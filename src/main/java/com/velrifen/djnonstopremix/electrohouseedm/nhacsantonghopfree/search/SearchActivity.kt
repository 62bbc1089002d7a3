/*
 * Searches songs through a presenter, shows the results in a list, and lets a tapped result start
 * playback or toggle its favorite. A query comes either from the keyboard's search action or from
 * a tapped suggestion chip. Both paths go through performSearch, which asks the presenter for page
 * 0, clears old results, stores the query and resets the scroll listener. The scroll listener
 * later calls loadMore with further page numbers, which reuses the stored query. The presenter
 * answers through setMedia, showContent and showEmptyState, which update the list, the empty
 * message and the paging state.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.RateActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.BaseAdapter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.EndlessScrollListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.AudioControllerFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search.SearchContract.SearchView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled

import kotlinx.android.synthetic.main.activity_search.*

import org.kodein.di.generic.instance

class SearchActivity: RateActivity(), OnEditorActionListener, SearchView {

    /**
     * Created in onCreate; searches and onDestroy use it, so they depend on onCreate having run
     * first.
     */
    private lateinit var presenter: SearchPresenter

    private val inputMethodManager by instance<InputMethodManager>()

    /**
     * The last query given to performSearch, or null before any search; loadMore repeats it for
     * later pages.
     */
    private var query: String? = null

    private val resultsAdapter = BaseAdapter()

    /**
     * Set in onCreate; showContent and showEmptyState report the loading state back to it.
     */
    private lateinit var endlessScrolling: EndlessScrollListener

    private val apiService: ApiService by instance()

    private val databaseApp: DatabaseApp by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        loadBackground()

        presenter = SearchPresenter(this, this, apiService, databaseApp)

        action_back.setOnClickListener { finish() }

        setupSearchView()

        val emptyText = findViewById<TextView>(R.id.empty_search)
        // The empty message starts visible and is hidden only when setMedia receives a non-empty
        // list.
        emptyText.visibility = View.VISIBLE
        val recyclerView = findViewById<RecyclerView>(R.id.list_search)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = resultsAdapter
        // The layout manager that list_search already has must be a LinearLayoutManager, or the
        // cast in setupEndlessScrolling throws.
        setupEndlessScrolling()

        resultsAdapter.setListener(this)

        supportFragmentManager.beginTransaction()
            .replace(R.id.search_audio_controller, AudioControllerFragment(), "search_audio_controller")
            .commit()
        setupSuggestions() // Khởi tạo và hiển thị suggestions
        // Hiển thị container ban đầu
        showSuggestionContainer()
    }

    private fun setupSearchView() {
        search_view.setOnEditorActionListener(this)
        // Focus shows the suggestions and losing focus hides them, so the clearFocus call in
        // performSearch also hides them after a search.
        search_view.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showSuggestionContainer()
            } else {
                hideSuggestionContainer()
            }
        }
    }

    private fun setupSuggestions() {
        // Thêm chip dựa trên dữ liệu gợi ý
        addSuggestionChips(suggestions)

        // Xử lý sự kiện click từ các chip
        suggestion_group.setOnCheckedChangeListener { group, checkedId ->
            val selectedChip = group.findViewById<Chip>(checkedId)
            // A checkedId that matches no chip, such as when the selection is cleared, gives null
            // and is ignored.
            selectedChip?.let {
                val selectedSuggestion = it.text.toString()
                // Gọi hàm search với từ khóa được chọn
                performSearch(selectedSuggestion)
                // Cập nhật nội dung trong search_view
                search_view.setText(selectedSuggestion)
                // Ẩn container sau khi click
                hideSuggestionContainer()
            }
        }
    }

    private fun showSuggestionContainer() {
        val suggestionsContainer = findViewById<View>(R.id.suggestion_container)
        suggestionsContainer.visibility = View.VISIBLE
    }

    // Hàm để ẩn nội dung khi không focus
    private fun hideSuggestionContainer() {
        val suggestionsContainer = findViewById<View>(R.id.suggestion_container)
        suggestionsContainer.visibility = View.GONE
    }

    // Thêm suggestions vào ChipGroup
    private fun addSuggestionChips(suggestions: List<String>) {
        val inflater = LayoutInflater.from(this)
        for ((index, suggestion) in suggestions.withIndex()) {
            val chip = inflater.inflate(R.layout.suggestion_item,
                suggestion_group, false) as Chip
            // Chip ids are the suggestion indexes, 0 to 13 for the fourteen entries below, and the
            // checked-change listener looks chips up by these ids.
            chip.id = index
            chip.text = suggestion
            suggestion_group.addView(chip)
        }
    }

    // Danh sách suggestions
    private val suggestions = listOf(
        "bà tân vlog",
        "nhạc trẻ",
        "remix",
        "nonstop",
        "nhac dj",
        "edm",
        "khá bảnh",
        "vinahouse",
        "dance",
        "bass cực mạnh",
        "liên khúc",
        "bay",
        "nhạc thiền",
        "mới nhất",
    )

    private fun hideKeyboard(editText: EditText) {
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    // Callback
    override fun onPlay(index: Int) {
        // The cast assumes the adapter holds an ArrayList. The whole list and the tapped index go
        // to the audio service, and the call is skipped when getAudioService() returns null.
        val list = resultsAdapter.getMedia() as ArrayList<Media>

        getAudioService()?.startPlaylist(list, index)

        // Playback starts either way; the player screen opens only when this preference check
        // passes.
        if (adsPreference.isInstallEnabled()) {
            startActivity(Intent(this, MediaPlayerActivity::class.java))
        }
    }

    override fun onFavorite(index: Int) {
        // The state returned by toggleFavorite is sent to the presenter together with the media at
        // the same index.
        val isFavorite = resultsAdapter.toggleFavorite(index)
        val media = resultsAdapter.getMedia()[index]
        presenter.updateFavorite(isFavorite, media)
    }

    override fun loadMore(page: Int) {
        // The page number comes from the scroll listener, and query is whatever performSearch last
        // stored, possibly null.
        presenter.search(query, page)
    }

    // Action OnEditorAction
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val query = v?.text?.toString()
            performSearch(query)
        }
        // Returning false lets the editor's default handling of the action run as well.
        return false
    }

    private fun performSearch(query: String?) {
        search_view.clearFocus()
        // Page 0 is requested first, then the query is kept for later pages and paging is reset to
        // match the new search. A searched query clears the earlier results.
        presenter.search(query)
        // A null or blank query leaves the earlier results on screen, although the presenter is
        // still asked to search.
        if (!query.isNullOrBlank()) resultsAdapter.setMedia(emptyList())
        this.query = query
        endlessScrolling.reset()
        hideKeyboard(search_view)
    }

    // Init
    fun setupEndlessScrolling() {
        val layoutManager = list_search.layoutManager as LinearLayoutManager
        endlessScrolling = EndlessScrollListener(layoutManager, this)
        list_search.addOnScrollListener(endlessScrolling)
    }

    // View
    override fun showContent() {
        // Ends the current load so that the listener can ask for the next page.
        endlessScrolling.onLoadMoreDone()
    }

    override fun showEmptyState() {
        // Marks the scroll listener finished when nothing came back; the reset in performSearch is
        // what a later search relies on.
        endlessScrolling.setFinished(true)
    }

    override fun setMedia(list: List<Media>) {

        // A non-empty list replaces the adapter's contents rather than extending them, so 20 shown
        // items and a 10-item list leave 10. An empty list changes nothing unless the adapter is
        // already empty, in which case the empty message is shown.
        if (list.isNotEmpty()) {
            resultsAdapter.getMedia().clear()
            resultsAdapter.appendMedia(list)
            resultsAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.empty_search).visibility = View.GONE

        } else if(resultsAdapter.getMedia().size == 0) {
            findViewById<TextView>(R.id.empty_search).visibility = View.VISIBLE

        }
    }

    override fun showMedia(list: List<Media>) {
    }
}
