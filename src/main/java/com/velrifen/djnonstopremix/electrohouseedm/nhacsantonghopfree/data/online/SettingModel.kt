/*
 * Gson mapping for the settings response, whose settings list sits inside a data object, as in
 * CategoryModel.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting

@Keep
class SettingModel(
    @SerializedName("data") val data: Data
) {

    @Keep
    data class Data(
        @SerializedName("settings") val settings: List<Setting>
    )
}
