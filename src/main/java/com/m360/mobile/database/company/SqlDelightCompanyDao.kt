package com.m360.mobile.database.company

import com.m360.mobile.database.M360Database
import com.m360.mobile.company.data.CompanyDao

/**
 * CompanyDao has no member that the app calls yet, so this binding reads and writes nothing.
 */
@Suppress("UnusedPrivateProperty")
internal class SqlDelightCompanyDao(
    private val database: M360Database,
) : CompanyDao
