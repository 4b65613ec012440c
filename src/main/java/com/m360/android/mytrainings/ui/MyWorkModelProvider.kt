/*
 * Supplies one preview sample, a Loading model built with false paired with no dashboard summary,
 * and renders it in the app theme.
 */
package com.m360.android.mytrainings.ui

import androidx.compose.runtime.Composable
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.ui.PreviewParams
import com.m360.mobile.managerdashboard.ui.summary.DashboardSummaryUiModel
import com.m360.mobile.mytrainings.ui.MyWorkUiModel

class MyWorkModelProvider : PreviewParams<Pair<MyWorkUiModel, DashboardSummaryUiModel>>(
    { MyWorkUiModel.Loading(false) to DashboardSummaryUiModel.None },
)

@Composable
fun MyWorkScreenPreview(data: PreviewParams.Data<Pair<MyWorkUiModel, DashboardSummaryUiModel>>) = M360Theme {
    val (uiModel, dashboard) = data.value()
    // Every callback is an empty lambda, so taps in the preview do nothing.
    MyWorkView(uiModel, {}, {}, {}, {}, dashboard, {}, {}, {}, {})
}
