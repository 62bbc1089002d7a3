/*
 * Gson mapping for a category response shaped as data.categorys, a list of Category; @Keep and
 * SerializedName keep the JSON keys matching after shrinking.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category

@Keep
data class CategoryModel(
    @SerializedName("data") val data: Data
) {
    @Keep
    data class Data(
        @SerializedName("categorys") val categorys: List<Category>
    )
}
