package com.m360.mobile.path.data.database

/**
 * Local store of paths; its members come with the path feature.
 */
interface PathDao
