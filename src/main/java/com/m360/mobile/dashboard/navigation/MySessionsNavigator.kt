package com.m360.mobile.dashboard.navigation

interface MySessionsNavigator {
    fun navigateToMySessions()
}
