/*
 * Holds app settings that Gson builds from JSON, each property tied to its key by SerializedName.
 * The ad, click, rate and skip values are Ints, while rating, install and version stay strings,
 * and none is declared nullable.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Setting(
    @SerializedName("icon_image")
    val iconImage: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("rating")
    val rating: String,
    @SerializedName("install")
    val install: String,
    @SerializedName("link_app")
    val linkApp: String,
    @SerializedName("show_ads")
    val showAds: Int,
    @SerializedName("click")
    val click: Int,
    @SerializedName("rate")
    val rate: Int,
    @SerializedName("skip_ads")
    val skipAds: Int,
    @SerializedName("version_remix")
    val version: String
)
