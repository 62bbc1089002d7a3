/*
 * Adds a gap of space pixels on every side of each RecyclerView item. Neighbouring items each add
 * their own bottom and top, so rows end up twice space apart while the outer edges get space once;
 * e.g. space 8 gives 16 between rows and 8 above the first row.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.bottom = space

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        } else {
            outRect.top = space
        }
    }
}
