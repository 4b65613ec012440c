package com.m360.mobile.database.account

import com.m360.mobile.database.M360Database
import com.m360.mobile.account.data.AccountUserDao

/**
 * AccountUserDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightAccountUserDao(
    private val database: M360Database,
) : AccountUserDao
