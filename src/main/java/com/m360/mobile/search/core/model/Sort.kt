/*
 * The orders a search can take: by relevance or by recency.
 */
package com.m360.mobile.search.core.model

enum class Sort { MostRelevant, MostRecent }
