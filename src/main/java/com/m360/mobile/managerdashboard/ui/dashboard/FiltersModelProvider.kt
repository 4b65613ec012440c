/*
 * Supplies the three FiltersNav destinations as preview parameters, in the order Filters,
 * Enrollment and Period. Each one is wrapped in a PreviewParams.Data whose composable value()
 * returns one constant.
 */
package com.m360.mobile.managerdashboard.ui.dashboard

import androidx.compose.runtime.Composable

import com.m360.android.util.ui.PreviewParams

class FiltersModelProvider : PreviewParams<FiltersNav>(
    object : PreviewParams.Data<FiltersNav> {
        @Composable
        override fun value() = FiltersNav.Filters
    },
    object : PreviewParams.Data<FiltersNav> {
        @Composable
        override fun value() = FiltersNav.Enrollment
    },
    object : PreviewParams.Data<FiltersNav> {
        @Composable
        override fun value() = FiltersNav.Period
    },
)
