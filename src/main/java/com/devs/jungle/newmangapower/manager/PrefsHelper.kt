/*
 * Wraps the default shared preferences in a singleton so any code can read and write values by
 * key. initialize must run before any other call, and later initialize calls keep the first
 * instance.
 */
package com.devs.jungle.newmangapower.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.devs.jungle.newmangapower.config.MangaSource

object PrefsHelper {
    /**
     * Public and lateinit, so access before initialize throws.
     */
    lateinit var preferences: SharedPreferences

    fun initialize(context: Context) {
        if (!::preferences.isInitialized) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        // apply saves asynchronously and returns at once.
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? {
        return preferences.getString(key, defValue)
    }

    fun setString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getSource(key: String, defaultValue: MangaSource?): MangaSource? {
        val sourceName = preferences.getString(key, null)
        if(sourceName != null){
            // A default is returned only when nothing is stored under the key; a stored name goes
            // straight to MangaSource.valueOf.
            return MangaSource.valueOf(sourceName)
        }
        return defaultValue
    }
}
