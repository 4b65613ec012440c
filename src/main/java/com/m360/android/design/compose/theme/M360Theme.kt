/*
 * Supplies the design system's colors and text styles to Compose. M360Theme publishes the light or
 * dark flag through a composition local. The colors, the Material palette and M360Color.toCompose
 * all read that flag, so they must be used inside M360Theme to follow it. Each color is resolved
 * on read from the shared Colors definitions by picking their dark or light value. The text styles
 * are fixed and do not depend on the flag.
 */
package com.m360.android.design.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.m360.mobile.design.Colors
import com.m360.mobile.design.M360Color

/**
 * Defaults to false, so colors read outside any M360Theme come out light. As a static local, a
 * change of value recomposes the whole subtree under the provider rather than only the readers.
 */
private val LocalDarkTheme = staticCompositionLocalOf { false }

/** The widest an element of a form or a list may grow on a large screen. */
val LocalMaxElementWidth = staticCompositionLocalOf { 600.dp }

/** The space between an element and the edges of the screen. */
val LocalElementMargin = staticCompositionLocalOf<Dp> { 16.dp }

/** The design system's theme: its colors and type, light or dark. */
@Composable
fun M360Theme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // The flag must be provided before the colors are read on the next line, so that
    // M360Theme.colors resolves for this darkTheme and not for an enclosing theme.
    CompositionLocalProvider(LocalDarkTheme provides darkTheme) {
        val colors = M360Theme.colors
        // Material's default light or dark palette is the base; only the slots overridden below
        // take brand colors, and every other slot keeps Material's default.
        val material = if (darkTheme) darkColors() else lightColors()
        MaterialTheme(
            colors = material.copy(
                primary = colors.buttonPrimary,
                background = colors.backgroundApp,
                surface = colors.backgroundWhite,
                error = colors.error,
                onBackground = colors.onBackgroundNight,
                onSurface = colors.onBackgroundNight,
            ),
            content = content,
        )
    }
}

/**
 * Entry point for the theme values; both getters must be called from composition.
 */
object M360Theme {
    val colors: M360ThemeColors
        /**
         * Builds a new M360ThemeColors from the current flag on each read; the class holds only
         * that flag, so this is cheap.
         */
        @Composable @ReadOnlyComposable get() = M360ThemeColors(LocalDarkTheme.current)

    val typography: M360Typography
        /**
         * Returns the shared object whatever the flag, so type does not change between light and
         * dark.
         */
        @Composable @ReadOnlyComposable get() = M360Typography
}

/** The color of the theme in force. */
@Composable
@ReadOnlyComposable
fun M360Color.toCompose(): Color = toCompose(LocalDarkTheme.current)

/**
 * Picks the dark or the light value of the color and wraps it as a Compose Color.
 */
private fun M360Color.toCompose(dark: Boolean): Color = Color(if (dark) this.dark else light)

/** The semantic colors of [Colors] for a light or a dark theme. */
@Immutable
class M360ThemeColors(private val dark: Boolean) {
    // Each property is a getter, so every read converts the shared definition afresh for the flag
    // this instance was built with.
    val backgroundAlabaster: Color get() = Colors.backgroundAlabaster.toCompose(dark)
    val backgroundApp: Color get() = Colors.backgroundApp.toCompose(dark)
    val backgroundBrandSubtleDefault: Color get() = Colors.backgroundBrandSubtleDefault.toCompose(dark)
    val backgroundGallery: Color get() = Colors.backgroundGallery.toCompose(dark)
    val backgroundSurfaceDefault: Color get() = Colors.backgroundSurfaceDefault.toCompose(dark)
    val backgroundSurfaceSubtle: Color get() = Colors.backgroundSurfaceSubtle.toCompose(dark)
    val backgroundWhite: Color get() = Colors.backgroundWhite.toCompose(dark)
    val badge: Color get() = Colors.badge.toCompose(dark)
    val borderBrandDefault: Color get() = Colors.borderBrandDefault.toCompose(dark)
    val borderNeutralDefault: Color get() = Colors.borderNeutralDefault.toCompose(dark)
    val borderNeutralSubtle: Color get() = Colors.borderNeutralSubtle.toCompose(dark)
    val borderRegular: Color get() = Colors.borderRegular.toCompose(dark)
    val borderReverseDefault: Color get() = Colors.borderReverseDefault.toCompose(dark)
    val buttonPrimary: Color get() = Colors.buttonPrimary.toCompose(dark)
    val buttonPrimaryDisabled: Color get() = Colors.buttonPrimaryDisabled.toCompose(dark)
    val buttonSecondary: Color get() = Colors.buttonSecondary.toCompose(dark)
    val divider: Color get() = Colors.divider.toCompose(dark)
    val error: Color get() = Colors.error.toCompose(dark)
    val foregroundBrandDefault: Color get() = Colors.foregroundBrandDefault.toCompose(dark)
    val foregroundCriticalDefault: Color get() = Colors.foregroundCriticalDefault.toCompose(dark)
    val foregroundNeutralBold: Color get() = Colors.foregroundNeutralBold.toCompose(dark)
    val foregroundNeutralDefault: Color get() = Colors.foregroundNeutralDefault.toCompose(dark)
    val foregroundNeutralDisabled: Color get() = Colors.foregroundNeutralDisabled.toCompose(dark)
    val foregroundNeutralHover: Color get() = Colors.foregroundNeutralHover.toCompose(dark)
    val foregroundNeutralRegular: Color get() = Colors.foregroundNeutralRegular.toCompose(dark)
    val foregroundNeutralSubtle: Color get() = Colors.foregroundNeutralSubtle.toCompose(dark)
    val foregroundReverse: Color get() = Colors.foregroundReverse.toCompose(dark)
    val highlight: Color get() = Colors.highlight.toCompose(dark)
    val informal: Color get() = Colors.informal.toCompose(dark)
    val onBackgroundAlto: Color get() = Colors.onBackgroundAlto.toCompose(dark)
    val onBackgroundBairro: Color get() = Colors.onBackgroundBairro.toCompose(dark)
    val onBackgroundDove: Color get() = Colors.onBackgroundDove.toCompose(dark)
    val onBackgroundNight: Color get() = Colors.onBackgroundNight.toCompose(dark)
    val onBackgroundSilver: Color get() = Colors.onBackgroundSilver.toCompose(dark)
    val onBackgroundStar: Color get() = Colors.onBackgroundStar.toCompose(dark)
    val onBadge: Color get() = Colors.onBadge.toCompose(dark)
    val onButtonPrimary: Color get() = Colors.onButtonPrimary.toCompose(dark)
    val onButtonSecondary: Color get() = Colors.onButtonSecondary.toCompose(dark)
    val onPopupGradient: Color get() = Colors.onPopupGradient.toCompose(dark)
    val popupGradientEnd: Color get() = Colors.popupGradientEnd.toCompose(dark)
    val popupGradientStart: Color get() = Colors.popupGradientStart.toCompose(dark)
    val progress: Color get() = Colors.progress.toCompose(dark)
    val progressBackground: Color get() = Colors.progressBackground.toCompose(dark)
    val sessionProgress: Color get() = Colors.sessionProgress.toCompose(dark)
    val sessionScore: Color get() = Colors.sessionScore.toCompose(dark)
    val success: Color get() = Colors.success.toCompose(dark)
    val tabBarUnselected: Color get() = Colors.tabBarUnselected.toCompose(dark)
    val userProgress: Color get() = Colors.userProgress.toCompose(dark)
    val warning: Color get() = Colors.warning.toCompose(dark)
}

/**
 * Text styles by role. Each style pairs a font size with a fixed line height, and the three 14.sp
 * styles differ only in weight.
 */
object M360Typography {
    /**
     * For example, 28.sp type on 34.sp lines leaves 6.sp of leading.
     */
    val largeTitle = TextStyle(fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.Bold)
    val mediumTitle = TextStyle(fontSize = 22.sp, lineHeight = 28.sp, fontWeight = FontWeight.Bold)
    val smallTitle = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.Bold)
    val bodyRegular = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Normal)
    val bodyBold = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Bold)
    val label = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold)
    val mediumCaptionRegular = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
    val mediumCaptionBold = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Bold)
    val smallCaption = TextStyle(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Normal)
}
