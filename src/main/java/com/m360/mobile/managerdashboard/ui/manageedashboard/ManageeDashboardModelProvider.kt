/*
 * Supplies previews with four ManageeDashboardUiModel samples: default, loading, empty and error.
 */
package com.m360.mobile.managerdashboard.ui.manageedashboard

import com.m360.android.util.ui.PreviewParams

internal class ManageeDashboardModelProvider : PreviewParams<ManageeDashboardUiModel>({ default() }, { loading }, { empty }, { error() })
