/*
 * Pairs the search screen's view, which combines the list and load-more views, with a presenter
 * whose search defaults to page 0.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.search

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.LoadMoreView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView

interface SearchContract {

    interface SearchView : MediaListView, LoadMoreView

    interface Presenter {

        fun search(query: String?, page: Int = 0)
    }
}
