/*
 * Sort orders for the new-song request, where code is the integer sent as its type field.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online

/**
 * Sort type
 */
enum class SongSortType(val code: Int) {
    VIEWS(0),
    DOWNLOADS(1),
    CUSTOM(2),
    RECENT(3),
}
