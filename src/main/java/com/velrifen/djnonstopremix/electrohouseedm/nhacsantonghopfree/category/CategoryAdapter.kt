/*
 * Binds each Category to a category_item cell: the name goes into the text view, and Glide loads
 * the thumbnail into the image view after getCategoryUrl turns it into a URL.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.R
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getCategoryUrl

class CategoryAdapter(listData: MutableList<Category>) :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.category_item, listData) {

    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.setText(R.id.category, item.categoryName)
        val thumb = helper.getView<ImageView>(R.id.category_thumb)
        // Glide.with(thumb) ties the request to the view's lifecycle, and into(thumb) replaces any
        // earlier load on a recycled cell.
        Glide.with(thumb).load(item.categoryThumbnail.getCategoryUrl()).into(thumb)
    }
}
