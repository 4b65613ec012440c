/*
 * Keeps the signed-in user's API tokens in a private preferences file: save writes both tokens,
 * get rebuilds them and clear wipes the file.
 */
package com.m360.android.account.data

import android.content.Context
import com.m360.mobile.account.core.entity.Authentication
import com.m360.mobile.account.data.AuthenticationDao
import com.m360.mobile.util.network.ApiTokens

/**
 * [AuthenticationDao] in the app's private shared preferences.
 */
class PrefsAuthenticationDao(context: Context) : AuthenticationDao {
    private val preferences = context.getSharedPreferences("authentication", Context.MODE_PRIVATE)

    override fun get(): Authentication? {
        // Without an access token there is no session, so null is returned even when a refresh
        // token was stored; the refresh token itself may be null.
        val accessToken = preferences.getString(ACCESS_TOKEN, null) ?: return null
        return Authentication(ApiTokens(accessToken, preferences.getString(REFRESH_TOKEN, null)))
    }

    override fun save(authentication: Authentication) {
        // apply writes in the background, and a null refresh token removes that key.
        preferences.edit()
            .putString(ACCESS_TOKEN, authentication.apiTokens.accessToken)
            .putString(REFRESH_TOKEN, authentication.apiTokens.refreshToken)
            .apply()
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }

    private companion object {
        const val ACCESS_TOKEN = "access_token"
        const val REFRESH_TOKEN = "refresh_token"
    }
}
