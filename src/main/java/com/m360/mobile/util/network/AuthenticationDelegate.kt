package com.m360.mobile.util.network

/**
 * Holds the tokens of the signed-in session for the HTTP clients.
 */
interface AuthenticationDelegate {
    /** Null when nobody is signed in; a successful refresh replaces them. */
    var apiTokens: ApiTokens?

    /** The API refused the session's tokens and no refresh could renew them. */
    fun onUnauthorized()
}
