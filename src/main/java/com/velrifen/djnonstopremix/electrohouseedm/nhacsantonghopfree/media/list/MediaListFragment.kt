package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongSortType
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list.PlayerFragment

class MediaListFragment : PlayerFragment() {

    /**
     * Fixed to VIEWS, so loadMedia() always passes the same sort type.
     */
    override val sourceType: SongSortType
        get() = SongSortType.VIEWS

    override fun loadMedia() {
        // Loading does nothing while host is null; this list always requests songs sorted by
        // views.
        host?.let { it.load(sourceType = sourceType) }
    }
}
