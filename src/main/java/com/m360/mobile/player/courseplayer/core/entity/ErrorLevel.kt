package com.m360.mobile.player.courseplayer.core.entity

/**
 * How bad a player error is: a critical one closes the player, an informative one only shows.
 */
enum class ErrorLevel { INFORMATIVE, MAJOR, CRITICAL }
