/*
 * Supplies the main pager's four pages. The player and favorite fragments are kept as fields so
 * MainActivity can refresh them through showPlayer and showFavorite. The list and category pages
 * are new instances each time the pager asks getItem for them.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.CategoryFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.favorite.FavoriteFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.PlayerFragment
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list.MediaListFragment

class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val favoriteFragment = FavoriteFragment()
    private val playerFragment = PlayerFragment()

    /**
     * Pages 0 to 3 match the tab positions MainActivity uses.
     */
    override fun getCount(): Int = 4

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> playerFragment
            1 -> MediaListFragment()
            2 -> CategoryFragment()
            else -> favoriteFragment
        }
    }

    fun showFavorite() {
        favoriteFragment.loadFavorites()
    }

    fun showPlayer() {
        playerFragment.restoreCachedMedia()
    }
}
