/*
 * A list screen that takes pages of Media; as a LoadingCallback, EndlessScrollListener also asks
 * it for the next page by number.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.EndlessScrollListener
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

/**
 * BasePresenter.addData calls setMedia, then either showContent or showEmptyState.
 */
interface LoadMoreView: EndlessScrollListener.LoadingCallback {
    fun setMedia(medias: List<Media>)
    fun showContent()
    fun showEmptyState()
}
