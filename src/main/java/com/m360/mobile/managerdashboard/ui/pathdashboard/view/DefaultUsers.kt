/*
 * Preview data of five remindable users with ids 0 to 4, all sharing one name.
 */
package com.m360.mobile.managerdashboard.ui.pathdashboard.view

import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.managerdashboard.ui.pathdashboard.PathDashboardUiModel

internal val defaultUsers = PreviewParams.Data { List(5) { PathDashboardUiModel.RemindableUser("$it", "Robin Finch") } }
