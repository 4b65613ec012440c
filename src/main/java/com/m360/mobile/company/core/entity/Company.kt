package com.m360.mobile.company.core.entity

import com.m360.mobile.util.Id

/**
 * A platform's company; everything else refers to it by its id.
 */
data class Company(val id: Id<Company>)
