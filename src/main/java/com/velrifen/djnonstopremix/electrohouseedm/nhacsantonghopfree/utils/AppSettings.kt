/*
 * Stores a Setting record and a rate-prompt counter in SharedPreferences through extension
 * functions. saveSetting writes each field under its own "setting." key, and loadSetting rebuilds
 * a Setting with "" for missing strings and -1 for missing ints. The flag readers call loadSetting
 * again on every call instead of caching it, so they always see the latest save.
 * shouldShowRatePrompt bumps a stored counter and tests it against an interval taken from the
 * stored rate, and markAsRated sets the flag that turns the prompt off.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import android.content.SharedPreferences
import android.util.Log
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Setting

private const val KEY_RATE_COUNT = "rate.count"

private const val KEY_APP_RATED = "is.rate"

fun SharedPreferences.shouldShowRatePrompt(): Boolean {
    /**
     * Counts each call and prompts once every rate interval (30 by default) until rated
     */
    val rateCount = getRateCount() + 1
    // The new count is saved with apply before the test, so it is kept whether or not the prompt
    // shows; e.g. interval 30 and a stored 29 gives 30, 30 % 30 == 0, so the result is true unless
    // rated.
    return (edit().putInt(KEY_RATE_COUNT, rateCount).apply() ?: Unit).let {
        rateCount % getRateInterval() == 0 && !isRated()
    }
}

private fun SharedPreferences.getRateCount(): Int {
    return getInt(KEY_RATE_COUNT, 0)
}

private fun SharedPreferences.isRated(): Boolean {
    return getBoolean(KEY_APP_RATED, false)
}

@Suppress("SpellCheckingInspection")
fun SharedPreferences.markAsRated() {
    edit().putBoolean(KEY_APP_RATED, true).apply()
}

private fun SharedPreferences.getRateInterval(): Int {
    // -1 is loadSetting's default when "setting.rate" was never saved, so an unsaved setting gives
    // an interval of 30.
    return loadSetting().rate.let {
        when (it) {
            -1 -> 30
            else -> it
        }
    }
}

fun SharedPreferences.isUpdateAvailable(): Boolean {
    // An empty or non-numeric version makes toIntOrNull return null and the result false; "113"
    // gives true and "112" gives false.
    return loadSetting().version.toIntOrNull()?.let { it > 112 } ?: false
}

fun SharedPreferences.isFullScreenAdEnabled(): Boolean {
    val showAdFullScreen = loadSetting().rating
    Log.d("DevLog", "shouldShowAdsFullScreenMainActivity = $showAdFullScreen")
    // Only the exact spellings "true" and "TRUE" match, so "True" gives false.
    return showAdFullScreen == "true" || showAdFullScreen == "TRUE"
}

fun SharedPreferences.saveSetting(setting: Setting) {
    edit()
        .putString("setting.image", setting.iconImage)
        .putString("setting.title", setting.title)
        .putString("setting.rating", setting.rating)
        .putString("setting.install", setting.install)
        .putString("setting.link.app", setting.linkApp)
        .putInt("setting.show.ads", setting.showAds)
        .putInt("setting.click", setting.click)
        .putInt("setting.rate", setting.rate)
        .putInt("setting.skip.ads", setting.skipAds)
        .putString("setting.update.app", setting.version)
        .apply()
}

@Suppress("SpellCheckingInspection")
fun SharedPreferences.loadSetting(): Setting {
    // Missing keys fall back to "" or -1, so callers never get a null field.
    return Setting(
        iconImage = getString("setting.image", null) ?: "",
        title = getString("setting.title", null) ?: "",
        rating = getString("setting.rating", null) ?: "",
        install = getString("setting.install", null) ?: "",
        linkApp = getString("setting.link.app", null) ?: "",
        showAds = getInt("setting.show.ads", -1),
        click = getInt("setting.click", -1),
        rate = getInt("setting.rate", -1),
        skipAds = getInt("setting.skip.ads", -1),
        version = getString("setting.update.app", "") ?: ""
    )
}

fun SharedPreferences.isInstallEnabled(): Boolean {
    return loadSetting().install.let { it == "true" || it == "TRUE" }
}
