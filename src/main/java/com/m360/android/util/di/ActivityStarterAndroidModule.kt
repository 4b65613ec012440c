/*
 * A Koin module whose factories wrap the activity or fragment, passed as a parameter, into a
 * result starter picked by qualifier. It also builds a settings navigator for an activity.
 */
package com.m360.android.util.di

import android.app.Activity
import androidx.fragment.app.Fragment
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.navigator.SettingsNavigator
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Whose onActivityResult gets the answer: an activity's or a fragment's. */
enum class ActivityForResultContext { ActivityContext, FragmentContext }

/**
 * startActivityForResult is deprecated on both activities and fragments.
 */
@Suppress("DEPRECATION")
fun activityStarterAndroidModule(): Module = module {
    factory(named(ActivityForResultContext.ActivityContext)) { (activity: Activity) ->
        ActivityForResultStarter { intent, requestCode -> activity.startActivityForResult(intent, requestCode) }
    }
    // The fragment variant delivers the result to the fragment's onActivityResult rather than its
    // activity's.
    factory(named(ActivityForResultContext.FragmentContext)) { (fragment: Fragment) ->
        ActivityForResultStarter { intent, requestCode -> fragment.startActivityForResult(intent, requestCode) }
    }
    // The activity comes from the injection parameters, as for the starters above.
    factory { (activity: Activity) -> SettingsNavigator(activity) }
}
