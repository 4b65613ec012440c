package com.m360.mobile.account.core.entity

import com.m360.mobile.util.network.ApiTokens

/**
 * The stored session of the signed-in user: the tokens its requests carry.
 */
data class Authentication(val apiTokens: ApiTokens)
