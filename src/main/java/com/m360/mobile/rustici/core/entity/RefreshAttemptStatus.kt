package com.m360.mobile.rustici.core.entity

/**
 * Whether refreshing an attempt from its registration changed it.
 */
enum class RefreshAttemptStatus { Updated, Unchanged }
