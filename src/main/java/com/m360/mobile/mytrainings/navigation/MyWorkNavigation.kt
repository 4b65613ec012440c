/*
 * Navigation destinations for My Work, together with the navigator type that handles them.
 */
package com.m360.mobile.mytrainings.navigation

import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

sealed class MyWorkNavigation : Navigation() {
    /** All the trainings of one section. */
    data class Detail(val sectionId: MyWorkSectionId) : MyWorkNavigation()
}

interface MyWorkNavigator : Navigator<MyWorkNavigation>
