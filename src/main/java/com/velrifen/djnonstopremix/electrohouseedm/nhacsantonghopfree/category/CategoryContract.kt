/*
 * Declares the callback the presenter uses to hand loaded categories to the screen.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category

interface CategoryContract {
    interface CategoryView {
        fun showCategories(categories: List<Category>)
    }
}
