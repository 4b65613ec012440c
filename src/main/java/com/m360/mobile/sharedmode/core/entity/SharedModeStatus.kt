package com.m360.mobile.sharedmode.core.entity

/**
 * Disabled when the platform does not offer shared mode; otherwise whether the device uses it.
 */
enum class SharedModeStatus { Disabled, Activated, Deactivated }
