package com.m360.mobile.path.navigation

/** Bound for the path steps; no screen navigates through it yet (steps open courses through CourseNavigator). */
interface PathStepsNavigator
