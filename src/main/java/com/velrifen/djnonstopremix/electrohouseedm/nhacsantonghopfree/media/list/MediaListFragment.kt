package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongSortType
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.PlayerFragment

class MediaListFragment : PlayerFragment() {

    /**
     * Fixed to VIEWS, so loadInitialData() always passes the same sort type.
     */
    override fun getSortType(): SongSortType
        = SongSortType.VIEWS

    override fun loadInitialData() {
        // Loading does nothing while presenter is null; this list always requests songs sorted by
        // views.
        presenter?.let { it.loadData(sortType = getSortType()) }
    }
}
