package com.m360.mobile.design

/** A small chip of an icon and/or a bold and a normal text. */
data class OptionChipUiModel(
    val icon: Int? = null,
    val boldText: String? = null,
    val normalText: String? = null,
    val tint: M360Color? = null,
    val accessibilityIdentifier: String? = null,
)
