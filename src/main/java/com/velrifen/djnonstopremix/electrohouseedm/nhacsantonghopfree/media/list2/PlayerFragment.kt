/*
 * Shows a paged, animated song list and acts as its own MediaView and LoadMoreView. onViewCreated
 * builds the presenter, asks for the first page and attaches an EndlessScrollListener, which calls
 * loadMore for later pages. setMedia appends items, while showContent and showEmptyState update
 * the scroll listener. Tapping an item starts the whole list as a playlist; subclasses change the
 * sort order or the loading steps through the open methods.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.BaseAdapter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.EndlessScrollListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongSortType
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.MediaContract.MediaView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled
import kotlinx.android.synthetic.main.layout_list.*
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

open class PlayerFragment : Fragment(), MediaView, KodeinAware {

    override val kodein by closestKodein()
    private val apiService: ApiService by instance()
    private val databaseApp: DatabaseApp by instance()
    private val adsPreference: SharedPreferences by instance("ads")
    /**
     * This is null until onViewCreated, so every call goes through ?. and is skipped before then.
     * The private setter keeps other code from replacing it.
     */
    var presenter: MediaPresenter? = null
        private set
    private val mediaList = BaseAdapter()
    private lateinit var endlessScrolling: EndlessScrollListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.layout_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is built each time the view is created, to match the dispose call in
        // onDestroyView. The fragment is passed both as the view and as the load-more view.
        presenter = MediaPresenter(this, this, apiService, databaseApp)

        list_data.apply {
            setHasFixedSize(true)
            adapter = jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(mediaList)
            itemAnimator = jp.wasabeef.recyclerview.animators.SlideInUpAnimator(OvershootInterpolator(1.0f))
        }
        loading_indicator.visibility = View.VISIBLE
        mediaList.setListener(this)

        loadInitialData()
        setupEndlessScrolling()
    }

    open fun loadInitialData() {
        presenter?.loadData(sortType = getSortType())
    }

    open fun getSortType(): SongSortType {
        return SongSortType.CUSTOM
    }

    fun restoreCachedMedia() {
        presenter?.cacheMedia(mediaList.getMedia())
    }

    override fun onPlay(position: Int) {
        // The full list goes to the service with the tapped position, so playback starts at that
        // item. The service call is skipped when context is null.
        val playlist = mediaList.getMedia() as ArrayList<Media>
        context?.let {
            getAudioService(it)?.startPlaylist(playlist, position)
        }
        launchPlayerIfNeeded()
    }

    private fun launchPlayerIfNeeded() {
        // The player screen opens only when isInstallEnabled on the ads preferences is true;
        // otherwise playback starts and this list stays on screen.
        if (adsPreference.isInstallEnabled()) {
            startActivity(Intent(context, MediaPlayerActivity::class.java))
        }
    }

    override fun showMedia(list: List<Media>) {
        // An empty list leaves the current items in place instead of clearing them.
        if (list.isNotEmpty()) {
            mediaList.setMedia(list)
        }
    }

    override fun showLoading() {
        loading_indicator.visibility = View.VISIBLE
    }

    override fun showError() {
        Toast.makeText(context, R.string.error_message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        presenter?.dispose()
        super.onDestroyView()
    }

    override fun onFavorite(position: Int) {
        // The state returned by the adapter's toggle is what gets saved for the same item, so the
        // list and the stored favourite stay in step.
        val isFavorite = mediaList.toggleFavorite(position)
        val currentMedia = mediaList.getMedia()[position]
        presenter?.updateFavorite(isFavorite, currentMedia)
    }

    override fun loadMore(page: Int) {
        presenter?.loadData(page, getSortType())
    }

    open fun setupEndlessScrolling() {
        // The cast requires list_data to already have a LinearLayoutManager.
        val linearLayoutManager = list_data.layoutManager as LinearLayoutManager
        endlessScrolling = EndlessScrollListener(linearLayoutManager, this)
        list_data.addOnScrollListener(endlessScrolling)
    }

    override fun showContent() {
        endlessScrolling.onLoadMoreDone()
    }

    override fun showEmptyState() {
        endlessScrolling.setFinished(true)
    }

    override fun setMedia(list: List<Media>) {
        // Each page is appended rather than replacing the list, and the first result hides the
        // indicator shown in onViewCreated.
        loading_indicator.visibility = View.GONE
        mediaList.appendMedia(list)
    }
}
