/*
 * The repository reads the session through get, writes it through save on login and wipes it
 * through clear on logout.
 */
package com.m360.mobile.account.data

import com.m360.mobile.account.core.entity.Authentication

/**
 * Local store of the session's authentication, kept across launches.
 */
interface AuthenticationDao {
    /** Null when nobody is signed in. */
    fun get(): Authentication?

    fun save(authentication: Authentication)

    fun clear()
}
