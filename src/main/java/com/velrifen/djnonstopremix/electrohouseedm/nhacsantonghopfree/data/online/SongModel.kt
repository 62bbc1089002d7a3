/*
 * Gson mapping shared by the song search, new-song and list endpoints: data is the Media list
 * itself, alongside status and success flags.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media

@Keep
data class SongModel(
    @SerializedName("data") val data: List<Media>,
    @SerializedName("status") val status: Int,
    @SerializedName("success") val success: Boolean
)
