package com.m360.android.certificate.ui.user

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.m360.android.certificate.R

internal object RDrawable {
    object drawable {
        val m360_couickui_model_common_navigation_back = R.drawable.m360_couickui_model_common_navigation_back
    }
}

internal enum class ResString(val id: Int) {
    quiz_result_back(R.string.quiz_result_back);

    @Composable
    fun resolve() = stringResource(id)
}
