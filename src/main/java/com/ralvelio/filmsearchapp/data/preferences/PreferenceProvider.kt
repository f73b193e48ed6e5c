/*
 * Wraps the private "settings" SharedPreferences file to hold the dark-mode flag, the last
 * web-load time and the last loaded page. Construction seeds defaults once, and each getter
 * supplies its own fallback.
 */
package com.ralvelio.filmsearchapp.data.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class PreferenceProvider(context: Context) {

    private val TAG = "PreferenceProvider"
    private val appContext = context.applicationContext

    init {
        // On first launch this sets the last-load time to 0 and dark mode on, then clears the flag
        // so later instances skip this.
        if (getPreference().getBoolean(KEY_FIRST_LAUNCH, true)) {
            getPreference().edit { putLong(KEY_LAST_TIME_DATA_SAVED, 0L) }
            getPreference().edit { putBoolean(KEY_DARK_MODE, true) }
            getPreference().edit { putBoolean(KEY_FIRST_LAUNCH, false) }
        }
    }

    private fun getPreference(): SharedPreferences =
        appContext.getSharedPreferences("settings", Context.MODE_PRIVATE)


    fun saveDarkModeSetting(isDarkMode: Boolean) {
        getPreference().edit { putBoolean(KEY_DARK_MODE, isDarkMode) }
    }

    /**
     * The false default applies only when the key is missing; after first-launch seeding this
     * reads true.
     */
    fun getDarkModeSettings(): Boolean = getPreference().getBoolean(KEY_DARK_MODE, false)


    fun saveLastTimeLoadedDataFromWeb(lastTime: Long) {
        getPreference().edit { putLong(KEY_LAST_TIME_DATA_SAVED, lastTime) }
    }

    fun getLastTimeLoadedDataFromWeb(): Long = getPreference().getLong(KEY_LAST_TIME_DATA_SAVED, 0L)

    fun saveLastLoadedPage(page: Int) {
        getPreference().edit { putInt(KEY_LAST_PAGE, page) }
    }

    /**
     * Falls back to page 1 when no page was saved.
     */
    fun getLastPageLoaded(): Int = getPreference().getInt(KEY_LAST_PAGE, 1)


}

private const val KEY_LAST_TIME_DATA_SAVED = "lastTimeSaved"
private const val KEY_DARK_MODE = "darkMode"
private const val KEY_FIRST_LAUNCH = "firstLaunch"
private const val KEY_LAST_PAGE = "lastPage"
