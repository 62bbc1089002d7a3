/*
 * Callbacks that report whether a media item is currently marked as a favorite.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.player

interface FavoriteContract {

    interface FavoriteView {

        fun onFavorited()

        fun onUnfavorited()
    }
}
