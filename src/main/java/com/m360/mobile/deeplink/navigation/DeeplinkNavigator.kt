/*
 * Dispatches a navigation to the navigator of the feature its type belongs to. Each branch
 * smart-casts the navigation to that feature's type, so every injected navigator only ever
 * receives its own kind. A navigation of no listed type goes to report instead of to a navigator.
 */
package com.m360.mobile.deeplink.navigation

import com.m360.mobile.challenge.navigation.ChallengeNavigation
import com.m360.mobile.challenge.navigation.ChallengeNavigator
import com.m360.mobile.course.navigation.CourseNavigation
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.forum.navigation.ForumNavigation
import com.m360.mobile.forum.navigation.ForumNavigator
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.home.navigation.HomeNavigation
import com.m360.mobile.home.navigation.HomeNavigator
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigation
import com.m360.mobile.login.navigation.ChangeForgottenPasswordNavigator
import com.m360.mobile.login.navigation.CreateAccountNavigation
import com.m360.mobile.login.navigation.CreateAccountNavigator
import com.m360.mobile.login.navigation.LoginNavigation
import com.m360.mobile.login.navigation.LoginNavigator
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigation
import com.m360.mobile.managerdashboard.navigation.ManagerDashboardNavigator
import com.m360.mobile.mygroups.navigation.MyGroupsNavigation
import com.m360.mobile.mygroups.navigation.MyGroupsNavigator
import com.m360.mobile.path.navigation.PathNavigation
import com.m360.mobile.path.navigation.PathNavigator
import com.m360.mobile.profile.navigation.MyProfileNavigation
import com.m360.mobile.profile.navigation.ProfileNavigator
import com.m360.mobile.util.log.report
import com.m360.mobile.util.navigation.Navigation
import com.m360.mobile.util.navigation.Navigator

/**
 * Opens what a link leads to: hands each navigation to the navigator of its feature. A navigation
 * none of them takes is reported.
 */
class DeeplinkNavigator(
    private val challengeNavigator: ChallengeNavigator,
    private val changeForgottenPasswordNavigator: ChangeForgottenPasswordNavigator,
    private val courseNavigator: CourseNavigator,
    private val createAccountNavigator: CreateAccountNavigator,
    private val externalNavigator: ExternalNavigator,
    private val forumNavigator: ForumNavigator,
    private val groupNavigator: GroupNavigator,
    private val homeNavigator: HomeNavigator,
    private val loginNavigator: LoginNavigator,
    private val myGroupsNavigator: MyGroupsNavigator,
    private val pathNavigator: PathNavigator,
    private val profileNavigator: ProfileNavigator,
    private val managerDashboardNavigator: ManagerDashboardNavigator,
) : Navigator<Navigation> {

    /**
     * Takes the common Navigation base, so one navigator can serve any link result without the
     * caller knowing which feature it belongs to.
     */
    override fun navigate(navigation: Navigation) {
        // The branches are type checks tried from top to bottom, and the first match wins, so
        // order only matters if one listed type extends another. Every navigation that the
        // deeplink route processors return has a branch here: courses, forum posts, groups and my
        // groups, home, login, password change, account creation, paths, profile and the manager
        // dashboard. A navigation from a feature not listed reaches the else branch, where it is
        // passed to report as an IllegalArgumentException and no navigator runs. Such a feature
        // needs its navigator injected and a branch added.
        when (navigation) {
            is ChallengeNavigation -> challengeNavigator.navigate(navigation)
            is ChangeForgottenPasswordNavigation -> changeForgottenPasswordNavigator.navigate(navigation)
            is CourseNavigation -> courseNavigator.navigate(navigation)
            is CreateAccountNavigation -> createAccountNavigator.navigate(navigation)
            is ExternalNavigation -> externalNavigator.navigate(navigation)
            is ForumNavigation -> forumNavigator.navigate(navigation)
            is GroupNavigation -> groupNavigator.navigate(navigation)
            is HomeNavigation -> homeNavigator.navigate(navigation)
            is LoginNavigation -> loginNavigator.navigate(navigation)
            is MyGroupsNavigation -> myGroupsNavigator.navigate(navigation)
            is PathNavigation -> pathNavigator.navigate(navigation)
            is MyProfileNavigation -> profileNavigator.navigate(navigation)
            is ManagerDashboardNavigation -> managerDashboardNavigator.navigate(navigation)
            else -> report(IllegalArgumentException("Navigation $navigation is not handled"))
        }
    }
}
