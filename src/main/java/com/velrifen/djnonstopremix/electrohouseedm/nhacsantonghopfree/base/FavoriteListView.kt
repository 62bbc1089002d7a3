package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.LoadingView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

/**
 * FavoritePresenter.addData calls setMedia, then either showContent or showEmptyState.
 */
interface FavoriteListView: LoadingView.LoadingCallback {
    fun setMedia(medias: List<Media>)
    fun showContent()
    fun showEmptyState()
}
