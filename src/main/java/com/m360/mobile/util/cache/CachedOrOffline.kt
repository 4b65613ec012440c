package com.m360.mobile.util.cache

import kotlin.time.Duration

/** Cached data younger than [freshness], else the network; offline, cached data of any age. */
data class CachedOrOffline(val freshness: Duration)
