/*
 * Hosts one category's media list. onCreate reads the id, name and background URL extras set by
 * Context.start, fills the collapsing toolbar, wires the RecyclerView to a BaseAdapter and an
 * EndlessScrollListener, then asks the presenter for page 0. Later pages go through loadMore with
 * the same saved categoryId. Results come back as showMedia, which replaces the adapter's list, or
 * setMedia, which appends to it. showContent and showEmptyState report to the scroll listener.
 * onPlay and onFavorite look items up by position in the adapter's current list.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.RateActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.BaseAdapter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.EndlessScrollListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.getAudioService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player.MediaPlayerActivity
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isFullScreenAdEnabled
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.isInstallEnabled
import kotlinx.android.synthetic.main.activity_category_detail.*
import org.kodein.di.generic.instance

/**
 * Shows one category's media in a list that asks for more pages as it scrolls. The presenter
 * reports back through the MediaListView and LoadMoreView callbacks.
 */
class CategoryDetailActivity : RateActivity(), CategoryDetailContract.View {
  /**
   * Both are Kodein delegates and are first read in onCreate, when the presenter is built.
   */
  private val databaseApp: DatabaseApp by instance()
  private val apiService: ApiService by instance()
  private lateinit var presenter: CategoryDetailPresenter

  /**
   * Set in setupEndlessScrolling; calling showContent or showEmptyState before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var endlessScrolling: EndlessScrollListener

  private val adapter: BaseAdapter = BaseAdapter()

  /**
   * True from onCreate until onStop; isActive can read this private field because it is a
   * companion member.
   */
  private var active = true

  companion object {

    fun isActive(activity: CategoryDetailActivity): Boolean {
      return activity.active
    }
  }

  /**
   * Stays -1 when the extra is missing; it is kept so loadMore can request later pages of the same
   * category.
   */
  private var categoryId = -1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_category_detail)
    active = true

    loadAds()

    val categoryName = intent.getStringExtra("category_name")
    toolbar.title = categoryName
    toolbar_layout.setCollapsedTitleTextAppearance(R.style.HoleHeartedAppearance)
    toolbar_layout.setExpandedTitleTextAppearance(R.style.HoleHeartedAppearance)
    setSupportActionBar(toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    val backgroundUrl = intent.getStringExtra("category_background")
    Glide.with(this).load(backgroundUrl).into(background_scrim)

    list_category_detail.layoutManager = LinearLayoutManager(this)
    list_category_detail.setHasFixedSize(true)
    list_category_detail.adapter = adapter

    // Must follow the layoutManager assignment above, because setupEndlessScrolling casts that
    // manager to LinearLayoutManager.
    setupEndlessScrolling()

    adapter.setListener(this)

    // The activity is passed twice, as both the media-list view and the load-more view.
    presenter =
        CategoryDetailPresenter(
            this,
            this,
            apiService,
            databaseApp
        )

    categoryId = intent.getIntExtra("category_id", -1)
    Log.w("CategoryDetailActivity", "categoryId = $categoryId")
    if (categoryId == -1) {
      finish()
      Log.w("CategoryDetailActivity", "cannot start category detail activity, cause no category id")
    }
    // The page defaults to 0 through the contract, and endlessScrolling is already set for the
    // presenter's callbacks.
    presenter.loadData(categoryId)

    if (adsPreference.isFullScreenAdEnabled()) {
      showInterstitialAd()
    }
  }

  private fun loadAds() {
  }

  private fun showInterstitialAd() {
  }

  /**
   * Subscriptions are disposed on destroy, so a page still loading when the screen is left never
   * reaches the view.
   */
  override fun onDestroy() {
    presenter.dispose()
    super.onDestroy()
  }

  override fun showMedia(mediaList: List<Media>) {
    adapter.setMedia(mediaList)
  }

  override fun onPlay(position: Int) {
    // The whole current list and the tapped index go to the audio service as a playlist; if
    // getAudioService() returns null, nothing starts.
    val mediaList =
        adapter.getMedia() as java.util.ArrayList<Media>
    getAudioService()?.startPlaylist(mediaList, position)

    if (adsPreference.isInstallEnabled()) {
      startActivity(Intent(this, MediaPlayerActivity::class.java))
    }

  }

  override fun onFavorite(position: Int) {
    // The toggle runs first, so the value passed to the presenter is the item's new favorite
    // state.
    val isFavorite = adapter.toggleFavorite(position)
    val media = adapter.getMedia()[position]
    presenter.updateFavorite(isFavorite, media)
  }

  override fun loadMore(page: Int) {
    // Reuses the categoryId saved in onCreate with the page number supplied by the caller.
    presenter.loadData(categoryId, page)
  }

  fun setupEndlessScrolling() {
    val layoutManager = list_category_detail.layoutManager as LinearLayoutManager
    endlessScrolling = EndlessScrollListener(layoutManager, this)
    list_category_detail.addOnScrollListener(endlessScrolling)
  }

  override fun showContent() {
    endlessScrolling.onLoadMoreDone()
  }

  override fun showEmptyState() {
    endlessScrolling.setFinished(true)
  }

  override fun setMedia(mediaList: List<Media>) {
    adapter.appendMedia(mediaList)
  }

  override fun onStop() {
    // The flag is cleared before super.onStop, so isActive reports false once the screen stops.
    active = false
    super.onStop()
  }
}
