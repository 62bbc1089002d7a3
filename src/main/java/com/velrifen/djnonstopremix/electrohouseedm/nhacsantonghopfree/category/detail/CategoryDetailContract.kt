/*
 * Joins the media-list and load-more callbacks into one View type, and gives the presenter one
 * entry point that loads a category page by page.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.LoadMoreView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.MediaListView

interface CategoryDetailContract {

  interface View : MediaListView,
      LoadMoreView

  interface Presenter {

    /**
     * A caller passing only the first argument gets page = 0.
     */
    fun loadData(
      categoryId: Int,
      page: Int = 0
    )
  }
}
