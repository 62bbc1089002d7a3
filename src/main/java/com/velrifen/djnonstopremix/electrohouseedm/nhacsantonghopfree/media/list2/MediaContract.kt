/*
 * Defines the loader–view contract: the loader fetches one page of songs for a sort order, and the
 * view adds loading and error states to list callbacks.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.LoadMoreView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongSortType

interface MediaContract {

    interface MediaLoader {
        fun loadData(page: Int = 0, sortType: SongSortType)
    }

    interface MediaView : MediaListView, LoadMoreView {
        fun showLoading()
        fun showError()
    }
}
