/*
 * Implements PathStepsNavigator with no body, so every interface member keeps its default.
 */
package com.m360.android.navigation

import android.app.Activity
import com.m360.mobile.path.navigation.PathStepsNavigator

class ContextPathStepsNavigator(activity: Activity) : PathStepsNavigator
