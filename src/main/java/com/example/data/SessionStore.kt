/*
 * Keeps one string under a fixed key in the private gofo_session preferences file. Reading returns
 * null until something is saved, and clear removes only that key. apply updates memory at once and
 * writes to disk later.
 */
package com.example.data

import android.content.Context

/** Keeps the refresh token (the Appwrite user id) in SharedPreferences. */
class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("gofo_session", Context.MODE_PRIVATE)

    fun readRefreshToken(): String? = prefs.getString(KEY_REFRESH_TOKEN, null)

    fun saveRefreshToken(token: String) {
        prefs.edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    fun clear() {
        prefs.edit().remove(KEY_REFRESH_TOKEN).apply()
    }

    private companion object {
        const val KEY_REFRESH_TOKEN = "refresh_token"
    }
}
