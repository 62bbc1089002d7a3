/*
 * Describes one song that Gson builds from JSON and that is passed between Android components as a
 * Parcelable. writeToParcel stores the nine constructor values in a fixed order, and
 * MediaParcelCreator reads them back in that same order, so the two must change together.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Media(
    @SerializedName("id")
    val id: Int,
    @SerializedName("song_name")
    val name: String,
    @SerializedName("song_view")
    val view: Long,
    @SerializedName("song_duration")
    val duration: Int,
    @SerializedName("song_url")
    val sourceName: String,
    var source: String = "",
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("song_image")
    val thumbnail: String?,
    @SerializedName("updated_at")
    val updatedAt: String
) : Parcelable {

    /**
     * As a body property, this flag is left out of equals, hashCode, copy and the parcel, so a
     * Media rebuilt from a parcel starts with it false.
     */
    var isFavorite: Boolean = false

    /**
     * Returning zero reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeLong(view)
        parcel.writeInt(duration)
        parcel.writeString(sourceName)
        parcel.writeString(source)
        parcel.writeInt(categoryId)
        parcel.writeString(thumbnail)
        parcel.writeString(updatedAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = MediaParcelCreator()
    }

    class MediaParcelCreator : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            // Every string except thumbnail is asserted non-null with !!, so a null read there
            // throws.
            return Media(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
