/*
 * Single callback through which MainPresenter hands the activity the first Setting it loads.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.main

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting

interface MainContract {

    interface MainView {
        fun onSettingLoaded(setting: Setting)
    }
}
