/*
 * Opens CategoryDetailActivity with all three extras set: a null id becomes -1, which makes the
 * activity finish, and null texts become empty strings.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail

import android.content.Context
import android.content.Intent

fun Context.start(
  categoryId: Int?,
  name: String?,
  background: String?
) {
  startActivity(
    Intent(
      this,
      CategoryDetailActivity::class.java
    ).apply {
      putExtra("category_id", categoryId ?: -1)
      putExtra("category_name", name ?: "")
      putExtra("category_background", background ?: "")
    }
  )
}
