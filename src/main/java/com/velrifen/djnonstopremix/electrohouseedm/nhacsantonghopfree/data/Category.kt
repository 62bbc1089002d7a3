/*
 * Holds one category record that Gson builds from JSON. Each property is bound to a snake_case key
 * by SerializedName, and only the description is declared nullable.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, so reflection-based parsing
 * still finds it.
 */
@Keep
data class Category(
    @SerializedName("id")
    val id: Int,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("category_thumbnail")
    val categoryThumbnail: String,
    @SerializedName("category_description")
    val categoryDescription: String?,
    @SerializedName("category_status")
    val categoryStatus: Int,
    @SerializedName("category_app")
    val categoryApp: Int,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
