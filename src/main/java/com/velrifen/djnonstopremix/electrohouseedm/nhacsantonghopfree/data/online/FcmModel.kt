/*
 * Gson mapping of the token registration reply, keeping only its integer status field.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FcmModel(
    @SerializedName("status") val status: Int
)
