package com.m360.mobile.feed.data

/**
 * Local store of blocked users and posts; its members come with the feed feature.
 */
interface BlockListDao
