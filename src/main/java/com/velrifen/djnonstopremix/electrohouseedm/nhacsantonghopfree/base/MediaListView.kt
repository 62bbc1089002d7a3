package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.base.BaseView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

/**
 * The view that BasePresenter.replaceData sends loaded media to.
 */
interface MediaListView: BaseView {
    fun showMedia(medias: List<Media>)
}
