/*
 * Defines the app's color palette as one object: hex constants, plus semantic colors that each
 * pass a light and a dark value to m360Color and expose the result through Kotlin property
 * delegation. Most semantic properties build their own delegate with `by m360Color(...)`. A few
 * instead delegate to the BRAND or BRAND_ACTIVE objects, which are kept as ReadOnlyProperty values
 * so several names can share one instance. Constants are const val and are inlined at compile
 * time, so semantic colors may name constants declared further down. Delegate objects, and
 * properties read while the object initializes, run in declaration order and must sit above their
 * users.
 */
package com.m360.mobile.design

import kotlin.properties.ReadOnlyProperty

@Suppress("ClassName")
public object Colors {

    /**
     * Private brand scale, reachable from outside only through the semantic properties and brand
     * delegates below. Kotlin types a hex literal larger than Int.MAX_VALUE (0x7FFFFFFF) as Long,
     * and each 0xFF… literal here is above that, so the declared Long type matches the literal.
     */
    private const val BRAND_100: Long = 0xFFEDF2FC

    private const val BRAND_200: Long = 0xFFDAE4FA

    private const val BRAND_300: Long = 0xFFA4BDF2

    private const val BRAND_400: Long = 0xFF7FA2ED

    private const val BRAND_500: Long = 0xFF0A47C2

    private const val BRAND_600: Long = 0xFF153E94

    private const val BRAND_700: Long = 0xFF09193D

    private const val BRAND_800: Long = 0xFF071430

    /**
     * Read only by backgroundBrandSubtleDefault, for both modes. brandSubtleDefault uses BRAND_100
     * instead, so the two brand-subtle properties resolve to different constants.
     */
    private const val BRAND_900: Long = 0xFFE2EBFD

    // Declared before the semantic colors that delegate to them.
    @Deprecated("Use semantic color instead")
    public val BRAND: ReadOnlyProperty<Colors, M360Color> = m360Color(
        BRAND_500, BRAND_400)

    /**
     * Stored as a delegate object rather than used with by, so tabBarSelected and selected both
     * delegate to this one instance and resolve the same pair. The light side is an inline literal
     * outside the private brand scale; the dark side is BRAND_400, the same dark constant that
     * BRAND and brand use.
     */
    @Deprecated("Use semantic color instead")
    public val BRAND_ACTIVE: ReadOnlyProperty<Colors, M360Color> = m360Color(
        light = 0xFF1B4EBB, dark = BRAND_400)

    @Deprecated("Use semantic color instead")
    public val BRAND_HOVER: ReadOnlyProperty<Colors, M360Color> = m360Color(
        light = 0xFF073592, dark = BRAND_400)

    /**
     * Both modes receive the same literal, so this background does not change with the theme. Many
     * properties below follow the same pattern of identical light and dark arguments.
     */
    public val loginBackground: M360Color by m360Color(light = 0xFFFFFCFA, dark = 0xFFFFFCFA)

    /**
     * Names the same two constants that the deprecated BRAND delegate passes positionally, but
     * builds its own delegate. brand and BRAND therefore stay equal only while both calls keep the
     * same arguments.
     */
    public val brand: M360Color by m360Color(light = BRAND_500, dark = BRAND_400)

    public val brandSubtleDefault: M360Color by m360Color(light = BRAND_100, dark = BRAND_100)

    /**
     * The dark side is NIGHT, which has the same value as NEUTRAL_800 and BLACK_72. They are
     * independent constants, so editing one does not move the others.
     */
    public val backgroundApp: M360Color by m360Color(light = ALABASTER, dark = NIGHT)

    public val backgroundWhite: M360Color by m360Color(light = WHITE, dark = GREY_4)

    public val backgroundAlabaster: M360Color by m360Color(light = ALABASTER, dark = GREY_6)

    public val backgroundBrandSubtleDefault: M360Color by m360Color(light = BRAND_900, dark = BRAND_900)

    /**
     * Uses a neutral constant, not the brand scale, for this disabled brand background in both
     * modes.
     */
    public val backgroundBrandDisabled: M360Color by m360Color(light = NEUTRAL_300, dark = NEUTRAL_300)

    public val backgroundGallery: M360Color by m360Color(light = GALLERY, dark = GREY_12)

    public val backgroundCriticalDefault: M360Color by m360Color(light = RED_500, dark = RED_500)

    /**
     * Inline literal in both modes. backgroundCriticalSubtleDefault just below switches instead,
     * from RED_100 in light mode to RED_700 in dark mode; of the two, only that one is
     * theme-aware.
     */
    public val backgroundCriticalSubtle: M360Color by m360Color(light = 0xFFFDECEC, dark = 0xFFFDECEC)

    public val backgroundCriticalSubtleDefault: M360Color
        by m360Color(light = RED_100, dark = RED_700)

    public val backgroundInternalSubtle: M360Color by m360Color(light = YELLOW_100, dark = YELLOW_100)

    public val backgroundSuccessDefault: M360Color by m360Color(light = GREEN_600, dark = GREEN_400)

    /**
     * Same split as the critical pair: a fixed literal here, while backgroundSuccessSubtleDefault
     * switches from GREEN_100 to GREEN_700.
     */
    public val backgroundSuccessSubtle: M360Color by m360Color(light = 0xFFEAF9F2, dark = 0xFFEAF9F2)

    public val backgroundSuccessSubtleDefault: M360Color
        by m360Color(light = GREEN_100, dark = GREEN_700)

    public val backgroundSurfaceDefault: M360Color by m360Color(light = WHITE, dark = NEUTRAL_900)

    public val backgroundSurfaceSubtle: M360Color by m360Color(light = NEUTRAL_50, dark = NEUTRAL_700)

    public val backgroundMediaBlue: M360Color by m360Color(light = GLOXYM, dark = GLOXYM)

    public val backgroundMediaGray: M360Color by m360Color(light = ALABASTER, dark = ALABASTER)

    public val backgroundMediaWhite: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val backgroundNeutralSubtleDefault: M360Color
        by m360Color(light = NEUTRAL_100, dark = NEUTRAL_700)

    /**
     * Player backgrounds use one value in both modes. backgroundSurfacePlayer reads MIN_SHAFT, the
     * private constant declared among the deprecated ones.
     */
    public val backgroundPlayer: M360Color by m360Color(light = DARK_NIGHT, dark = DARK_NIGHT)

    public val backgroundSurfacePlayer: M360Color by m360Color(light = MIN_SHAFT, dark = MIN_SHAFT)

    public val backgroundWarningSubtleDefault: M360Color by m360Color(light = YELLOW_100, dark = YELLOW_700)

    public val backgroundReverseDefault: M360Color by m360Color(light = WHITE, dark = WHITE)

    /**
     * buttonPrimary and onButtonSecondary read this property's dark value while Colors is being
     * initialized. Object property initializers run in declaration order, so this property has to
     * stay declared above them. Changing its dark argument also changes their dark colors.
     */
    public val onBackgroundNight: M360Color by m360Color(light = NIGHT, dark = WHITE)

    public val onBackgroundPlayer: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val onBackgroundDove: M360Color by m360Color(light = DOVE, dark = ALTO)

    public val onBackgroundStar: M360Color by m360Color(light = STAR, dark = BAIRRO)

    public val onBackgroundSilver: M360Color by m360Color(light = SILVER, dark = SILVER)

    public val onBackgroundSilverChalice: M360Color
        by m360Color(light = SILVER_CHALICE, dark = SILVER_CHALICE)

    public val onBackgroundBairro: M360Color
        by m360Color(light = BAIRRO, dark = SILVER)

    public val onBackgroundAlto: M360Color by m360Color(light = ALTO, dark = GREY_16)

    public val onGreyedImage: M360Color by m360Color(light = WHITE, dark = WHITE)

    /**
     * The dark argument is fetched through onBackgroundNight's delegate instead of naming a
     * constant. With onBackgroundNight declared as NIGHT/WHITE, this resolves to BRAND_500 in
     * light mode and follows WHITE in dark mode.
     */
    public val buttonPrimary: M360Color by m360Color(light = BRAND_500, dark = onBackgroundNight.dark)

    public val buttonPrimaryDisabled: M360Color by m360Color(light = NEUTRAL_200, dark = NEUTRAL_300)

    /**
     * Inverts buttonPrimary. Light mode puts WHITE content on a BRAND_500 button; dark mode puts
     * BRAND_500 content on the button's dark value taken from onBackgroundNight.
     */
    public val onButtonPrimary: M360Color by m360Color(light = WHITE, dark = BRAND_500)

    public val onButtonPrimaryDisabled: M360Color by m360Color(light = WHITE_64, dark = WHITE)

    /**
     * Every underline except buttonLinkUnderline, and every secondary, tertiary and link
     * container, is TRANSPARENT in both modes. The primary container, its disabled variant and the
     * on* content colors carry the visible values.
     */
    public val buttonPrimaryUnderline: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val buttonSecondary: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val buttonSecondaryDisabled: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val onButtonSecondary: M360Color by m360Color(light = BRAND_500, dark = onBackgroundNight.dark)

    /**
     * Disabled secondary and tertiary content share the same inline light literal and DOVE in dark
     * mode. They are separate calls, though, so each must be edited on its own.
     */
    public val onButtonSecondaryDisabled: M360Color by m360Color(light = 0xFFE5E9F0, dark = DOVE)

    public val buttonSecondaryUnderline: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val buttonTertiary: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val buttonTertiaryDisabled: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val onButtonTertiary: M360Color by m360Color(light = BRAND_500, dark = WHITE)

    public val onButtonTertiaryDisabled: M360Color by m360Color(light = 0xFFE5E9F0, dark = DOVE)

    public val buttonTertiaryUnderline: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val buttonLink: M360Color by m360Color(light = TRANSPARENT, dark = TRANSPARENT)

    public val onButtonLink: M360Color by m360Color(light = NIGHT, dark = WHITE)

    /**
     * Delegates to the BRAND object, sharing it with highlight. If BRAND were declared below this
     * line, the initializer would store BRAND's not-yet-assigned field here, and reading this
     * property would throw.
     */
    public val buttonLinkUnderline: M360Color by BRAND

    public val bannerDefault: M360Color by m360Color(light = BLUE_SKY, dark = GLOXYM)

    public val onBannerDefault: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val onBannerDefaultAction: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val bannerInformal: M360Color by m360Color(light = DOVE, dark = DOVE)

    public val onBannerInformal: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val onBannerInformalAction: M360Color by m360Color(light = GLOXYM, dark = GLOXYM)

    public val bannerError: M360Color by m360Color(light = TORCH_RED, dark = CORAL)

    public val onBannerError: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val onBannerErrorAction: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val foregroundBrandDefault: M360Color by m360Color(light = NIGHT, dark = WHITE)

    public val foregroundNeutralBold: M360Color by m360Color(light = NEUTRAL_900, dark = WHITE)

    public val foregroundNeutralDefault: M360Color by m360Color(light = NEUTRAL_600, dark = NEUTRAL_100)

    public val foregroundNeutralSubtle: M360Color by m360Color(light = NEUTRAL_500, dark = NEUTRAL_200)

    public val foregroundNeutralHover: M360Color by m360Color(light = NEUTRAL_700, dark = WHITE)

    public val foregroundNeutralActive: M360Color by m360Color(light = NEUTRAL_800, dark = WHITE)

    public val foregroundNeutralVisited: M360Color by m360Color(light = NEUTRAL_500, dark = WHITE_80)

    public val foregroundNeutralDisabled: M360Color by m360Color(light = NEUTRAL_300, dark = WHITE_64)

    public val foregroundNeutralRegular: M360Color by m360Color(light = BRIGHT_GRAY, dark = WHITE)

    public val foregroundReverseDefault: M360Color by m360Color(light = WHITE, dark = WHITE)

    /**
     * Reverse states mirror the neutral ones. foregroundNeutralHover is NEUTRAL_700 in light and
     * WHITE in dark, while this one is WHITE in light and NEUTRAL_700 in dark. Active, Visited and
     * Disabled follow the same swap with NEUTRAL_800, WHITE_80/NEUTRAL_500 and
     * WHITE_64/NEUTRAL_300.
     */
    public val foregroundReverseHover: M360Color by m360Color(light = WHITE, dark = NEUTRAL_700)

    public val foregroundReverseActive: M360Color by m360Color(light = WHITE, dark = NEUTRAL_800)

    public val foregroundReverseVisited: M360Color by m360Color(light = WHITE_80, dark = NEUTRAL_500)

    public val foregroundReverseDisabled: M360Color by m360Color(light = WHITE_64, dark = NEUTRAL_300)

    public val foregroundCriticalDefault: M360Color by m360Color(light = RED_500, dark = RED_500)

    public val foregroundCriticalHover: M360Color by m360Color(light = RED_600, dark = RED_600)

    public val foregroundCriticalActive: M360Color by m360Color(light = RED_700, dark = RED_700)

    public val foregroundSuccessDefault: M360Color by m360Color(light = GREEN_600, dark = GREEN_400)

    public val foregroundSuccessHover: M360Color by m360Color(light = GREEN_700, dark = GREEN_700)

    public val foregroundSuccessActive: M360Color by m360Color(light = GREEN_800, dark = GREEN_800)

    /**
     * Default and Active both resolve to YELLOW_700 in both modes, while Hover uses YELLOW_600.
     * The critical, success and beta groups give Default, Hover and Active three different steps.
     */
    public val foregroundInternalDefault: M360Color by m360Color(light = YELLOW_700, dark = YELLOW_700)

    public val foregroundInternalHover: M360Color by m360Color(light = YELLOW_600, dark = YELLOW_600)

    public val foregroundInternalActive: M360Color by m360Color(light = YELLOW_700, dark = YELLOW_700)

    public val foregroundWarningDefault: M360Color by m360Color(light = YELLOW_700, dark = YELLOW_300)

    /**
     * Inline literal whose last six hex digits match NIGHT (0xFF18191D) while the first two
     * differ. It is therefore a separate value from NIGHT, and it is the same in both modes.
     */
    public val foregroundOverlay: M360Color by m360Color(light = 0xB818191D, dark = 0xB818191D)

    public val foregroundBetaDefault: M360Color by m360Color(light = PURPLE_500, dark = PURPLE_500)

    public val foregroundBetaHover: M360Color by m360Color(light = PURPLE_600, dark = PURPLE_600)

    public val foregroundBetaActive: M360Color by m360Color(light = PURPLE_700, dark = PURPLE_700)

    /**
     * Kept apart from foregroundSuccessDefault and foregroundWarningDefault. SEA_GREEN and TENNE
     * ignore the theme, while foregroundReverse below switches from WHITE to CLOUD_BURST.
     */
    public val foregroundSuccess: M360Color by m360Color(light = SEA_GREEN, dark = SEA_GREEN)

    public val foregroundWarning: M360Color by m360Color(light = TENNE, dark = TENNE)

    public val foregroundReverse: M360Color by m360Color(light = WHITE, dark = CLOUD_BURST)

    /**
     * Start and end receive identical arguments, so both resolve to the same pair. onPopupGradient
     * takes that pair in reverse: WHITE against NIGHT in light mode, NIGHT against WHITE in dark
     * mode.
     */
    public val popupGradientStart: M360Color by m360Color(light = NIGHT, dark = WHITE)

    public val popupGradientEnd: M360Color by m360Color(light = NIGHT, dark = WHITE)

    public val onPopupGradient: M360Color by m360Color(light = WHITE, dark = NIGHT)

    public val progress: M360Color by m360Color(light = NIGHT, dark = WHITE)

    public val progressBackground: M360Color by m360Color(light = BRILLIANT_WHITE, dark = NIGHT)

    public val borderRegular: M360Color by m360Color(light = PLATINUM, dark = CLOUD_BURST)

    public val borderNeutralDefault: M360Color by m360Color(light = NEUTRAL_400, dark = NEUTRAL_700)

    /**
     * borderNeutralDisabled and borderNeutralSubtle both use NIGHT in dark mode, despite their
     * different light values.
     */
    public val borderNeutralDisabled: M360Color by m360Color(light = NEUTRAL_100, dark = NIGHT)

    public val borderReverseDefault: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val borderNeutralSubtle: M360Color by m360Color(light = NEUTRAL_200, dark = NIGHT)

    public val borderBrandDefault: M360Color by m360Color(light = BRAND_500, dark = BRAND_500)

    public val divider: M360Color by m360Color(light = ALTO, dark = GREY_16)

    public val informal: M360Color by m360Color(light = NIGHT, dark = WHITE)

    public val success: M360Color by m360Color(light = JUNGLE_GREEN, dark = PEPPER_MINT)

    public val warning: M360Color by m360Color(light = FLAMINGO, dark = FRESH_CANTALOUPE)

    /**
     * bannerError, error, badge and wrongAnswer all pass TORCH_RED and CORAL in four separate
     * calls. Keeping them aligned means editing each one.
     */
    public val error: M360Color by m360Color(light = TORCH_RED, dark = CORAL)

    public val onError: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val badge: M360Color by m360Color(light = TORCH_RED, dark = CORAL)

    public val onBadge: M360Color by m360Color(light = WHITE, dark = WHITE)

    public val loading: M360Color by m360Color(light = PURPLE_HEART, dark = QUEER_PURPLE)

    /**
     * Shares the BRAND delegate with buttonLinkUnderline, so the two resolve the same pair.
     */
    public val highlight: M360Color by BRAND

    public val userProgress: M360Color by m360Color(light = JUNGLE_GREEN, dark = PEPPER_MINT)

    public val activityProgression: M360Color by m360Color(light = BLUE_SKY, dark = BLUE_SKY)

    public val userAnswer: M360Color by m360Color(light = BLUE_SKY, dark = GLOXYM)

    /**
     * JUNGLE_GREEN and PEPPER_MINT also back success, userProgress and sessionScore, each through
     * its own call.
     */
    public val correctAnswer: M360Color by m360Color(light = JUNGLE_GREEN, dark = PEPPER_MINT)

    public val waitingAnswer: M360Color by m360Color(light = SUPERNOVA, dark = YELLOW_JACKET)

    public val wrongAnswer: M360Color by m360Color(light = TORCH_RED, dark = CORAL)

    // contents
    public val course: M360Color by m360Color(light = COURSE, dark = COURSE)

    /**
     * course, path, pathBackground and classroom pass the same constant for light and dark, so
     * these content colors ignore the theme.
     */
    public val path: M360Color by m360Color(light = PATH, dark = PATH)

    public val pathBackground: M360Color by m360Color(light = PATH_BACKGROUND, dark = PATH_BACKGROUND)

    public val classroom: M360Color by m360Color(light = FLAMINGO, dark = FLAMINGO)

    /**
     * Same PURPLE_HEART/QUEER_PURPLE pair as loading, declared separately.
     */
    public val sessionProgress: M360Color by m360Color(light = PURPLE_HEART, dark = QUEER_PURPLE)

    public val sessionScore: M360Color by m360Color(light = JUNGLE_GREEN, dark = PEPPER_MINT)

    // navigation

    public val tabBarUnselected: M360Color by m360Color(light = STAR, dark = STAR)

    /**
     * Delegates to BRAND_ACTIVE and shares it with selected. BRAND_ACTIVE's initializer sits near
     * the top of the object, so it is already assigned when this line runs.
     */
    public val tabBarSelected: M360Color by BRAND_ACTIVE

    public val selected: M360Color by BRAND_ACTIVE

    public val onSelected: M360Color by m360Color(light = WHITE, dark = WHITE)

    /**------------------------------------------------------------------------------------------------
     * Deprecated colors
     *------------------------------------------------------------------------------------------------*/

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_50: Long = 0xFFF1F1F3

    /**
     * The neutral scale and the other public constants below are still read by the semantic colors
     * above. As const val, each use is inlined at compile time, which is why they may be declared
     * after their users. Removing one means replacing every such use first.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_100: Long = 0xFFE3E4E8

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_200: Long = 0xFFC7C9D1

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_300: Long = 0xFFABAEBA

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_400: Long = 0xFF8F93A3

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_500: Long = 0xFF5C6070

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_600: Long = 0xFF454854

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_700: Long = 0xFF2E3038

    /**
     * Same value as NIGHT and BLACK_72, declared independently.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_800: Long = 0xFF18191D

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_850: Long = 0xFF0B0C0E

    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_900: Long = 0xFF000000

    /**
     * Same value as WHITE. The semantic colors name WHITE, so changing this one alone leaves them
     * unchanged.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val NEUTRAL_0: Long = 0xFFFFFFFF

    @Deprecated("Use M360Color instead of fixed color")
    public const val BIRD_CHILD: Long = 0xFFFFF3CF

    @Deprecated("Use M360Color instead of fixed color")
    public const val BLUE_SKY: Long = 0xFF2567F4

    @Deprecated("Use M360Color instead of fixed color")
    public const val CARIBBEAN_GREEN: Long = 0xFF00C4A7

    @Deprecated("Use M360Color instead of fixed color")
    public const val GLOXYM: Long = 0xFF96B6FA

    /**
     * Private and not deprecated, unlike the constants around it. backgroundSurfacePlayer is its
     * only reader, in both modes.
     */
    private const val MIN_SHAFT: Long = 0xFF333333

    @Deprecated("Use M360Color instead of fixed color")
    public const val TORCH_RED: Long = 0xFFEB4040

    @Deprecated("Use M360Color instead of fixed color")
    public const val CORAL: Long = 0xFFEF6666

    /**
     * Zero, typed Long by its declaration. The transparent button containers and underlines above
     * pass it for both modes.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val TRANSPARENT: Long = 0x00000000

    /**
     * Typed Int, unlike its neighbours: 0x00FFFFFF fits Int's range. Kotlin does not widen Int to
     * Long implicitly, so this cannot stand in for the Long constants without a conversion such as
     * toLong().
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val WHITE_0: Int = 0x00FFFFFF

    /**
     * Used for disabled states: the light content of onButtonPrimaryDisabled, and the dark-side
     * pairing in foregroundNeutralDisabled and foregroundReverseDisabled.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val WHITE_64: Long = 0xA3FFFFFF

    @Deprecated("Use M360Color instead of fixed color")
    public const val BLACK_72: Long = 0xFF18191D

    @Deprecated("Use M360Color instead of fixed color")
    public const val WHITE_80: Long = 0xCCFFFFFF

    /**
     * Paired with WHITE in onBackgroundNight, progress, informal and several others, as NIGHT in
     * light mode and WHITE in dark. popupGradient and onPopupGradient use the same two in both
     * orders.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val NIGHT: Long = 0xFF18191D

    /**
     * ALTO is the light value of divider and onBackgroundAlto but the dark value of
     * onBackgroundDove, so editing it affects both themes.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val ALTO: Long = 0xFFE6E9F0

    @Deprecated("Use M360Color instead of fixed color")
    public const val ALABASTER: Long = 0xFFFAFAFD

    @Deprecated("Use M360Color instead of fixed color")
    public const val GALLERY: Long = 0xFFF3F3F9

    @Deprecated("Use M360Color instead of fixed color")
    public const val TENNE: Long = 0xFFCF4600

    @Deprecated("Use M360Color instead of fixed color")
    public const val STAR: Long = 0xFF5F6577

    @Deprecated("Use M360Color instead of fixed color")
    public const val COOL_GRAY: Long = 0xFF7B8296

    @Deprecated("Use M360Color instead of fixed color")
    public const val BAIRRO: Long = 0xFFC0C4CC

    @Deprecated("Use M360Color instead of fixed color")
    public const val SILVER: Long = 0xFF82889A

    @Deprecated("Use M360Color instead of fixed color")
    public const val SILVER_CHALICE: Long = 0xFF9E9E9E

    /**
     * DOVE is the light side of onBackgroundDove, the dark side of the disabled secondary and
     * tertiary content, and both sides of bannerInformal.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val DOVE: Long = 0xFF484D59

    /**
     * Numbered red scale backing the critical colors (RED_100, RED_500, RED_600, RED_700). It is
     * separate from TORCH_RED and CORAL, which back the error-type colors.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_100: Long = 0xFFFAD1D1

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_200: Long = 0xFFF5A3A3

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_300: Long = 0xFFF07575

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_400: Long = 0xFFEB4747

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_500: Long = 0xFFB81414

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_600: Long = 0xFF8A0F0F

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_700: Long = 0xFF5C0A0A

    @Deprecated("Use M360Color instead of fixed color")
    public const val RED_800: Long = 0xFF2E0505

    /**
     * Green scale behind the success foregrounds and backgroundSuccessSubtleDefault;
     * backgroundSuccessDefault reuses the GREEN_600/GREEN_400 pair of foregroundSuccessDefault.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_100: Long = 0xFFD9F2E5

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_200: Long = 0xFFB3E5CC

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_300: Long = 0xFF8CD9B2

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_400: Long = 0xFF66CC99

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_500: Long = 0xFF339966

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_600: Long = 0xFF26734D

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_700: Long = 0xFF1A4D33

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREEN_800: Long = 0xFF0D261A

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_100: Long = 0xFFE3D2F9

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_200: Long = 0xFFC7A5F3

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_300: Long = 0xFFAB78ED

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_400: Long = 0xFF8F4CE6

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_500: Long = 0xFF5B19B3

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_600: Long = 0xFF451287

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_700: Long = 0xFF2E0C5A

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_800: Long = 0xFF17062D

    /**
     * Yellow scale behind the internal, warning and warning-background colors;
     * backgroundInternalSubtle uses YELLOW_100 for both modes.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_100: Long = 0xFFFFF2CC

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_200: Long = 0xFFFFE599

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_300: Long = 0xFFFFD866

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_400: Long = 0xFFFFCB33

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_500: Long = 0xFFCC9800

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_600: Long = 0xFF997200

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_700: Long = 0xFF664C00

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_800: Long = 0xFF332600

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREY_4: Long = 0xFF212226

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREY_6: Long = 0xFF26272B

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREY_8: Long = 0xFF2A2B2F

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREY_12: Long = 0xFF343538

    @Deprecated("Use M360Color instead of fixed color")
    public const val GREY_16: Long = 0xFF3D3E41

    @Deprecated("Use M360Color instead of fixed color")
    public const val BRILLIANT_WHITE: Long = 0xFFEEF3FE

    @Deprecated("Use M360Color instead of fixed color")
    public const val PLATINUM: Long = 0xFFDEE0E5

    /**
     * Read by course for both modes. PATH and PATH_BACKGROUND likewise back path and
     * pathBackground.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val COURSE: Long = 0xFF00A0FF

    @Deprecated("Use M360Color instead of fixed color")
    public const val PATH: Long = 0xFF8E51E7

    @Deprecated("Use M360Color instead of fixed color")
    public const val PATH_BACKGROUND: Long = 0xFFECE2FB

    @Deprecated("Use M360Color instead of fixed color")
    public const val FIRE_ENGINE_RED: Long = 0xFFBD1414

    @Deprecated("Use M360Color instead of fixed color")
    public const val TROPICAL_TRAIL: Long = 0xFF86D1B2

    @Deprecated("Use M360Color instead of fixed color")
    public const val PEPPER_MINT: Long = 0xFF5EC298

    @Deprecated("Use M360Color instead of fixed color")
    public const val PURPLE_HEART: Long = 0xFF8C52E0

    @Deprecated("Use M360Color instead of fixed color")
    public const val QUEER_PURPLE: Long = 0xFFA574EC

    /**
     * Same value as NEUTRAL_0. This is the one the semantic colors name, and many of them use it
     * in one or both modes.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val WHITE: Long = 0xFFFFFFFF

    @Deprecated("Use M360Color instead of fixed color")
    public const val BLUE_STORM: Long = 0xFF041947

    @Deprecated("Use M360Color instead of fixed color")
    public const val AMARANTH: Long = 0xFFFB5FBB

    @Deprecated("Use M360Color instead of fixed color")
    public const val CLOUD_BURST: Long = 0xFF393D47

    @Deprecated("Use M360Color instead of fixed color")
    public const val JUNGLE_GREEN: Long = 0xFF36B37E

    @Deprecated("Use M360Color instead of fixed color")
    public const val BRIGHT_GRAY: Long = 0xFF4C515F

    @Deprecated("Use M360Color instead of fixed color")
    public const val DOVE_GRAY: Long = 0xFF666666

    @Deprecated("Use M360Color instead of fixed color")
    public const val LAVANDER_LIGHT: Long = 0xFFE8DCFA

    @Deprecated("Use M360Color instead of fixed color")
    public const val SEA_GREEN: Long = 0xFF267D58

    @Deprecated("Use M360Color instead of fixed color")
    public const val WHITE_ICE: Long = 0xFFD7F0E5

    @Deprecated("Use M360Color instead of fixed color")
    public const val DARK_NIGHT: Long = 0xFF212121

    @Deprecated("Use M360Color instead of fixed color")
    public const val FRESH_CANTALOUPE: Long = 0xFFFF9D65

    @Deprecated("Use M360Color instead of fixed color")
    public const val SUPERNOVA: Long = 0xFFFFC10D

    @Deprecated("Use M360Color instead of fixed color")
    public const val YELLOW_JACKET: Long = 0xFFFFCD3D

    @Deprecated("Use M360Color instead of fixed color")
    public const val LIGHT_RED: Long = 0xFFFBD9D9

    @Deprecated("Use M360Color instead of fixed color")
    public const val LIGHT_PEACH: Long = 0xFFFFE7D8

    /**
     * Light side of warning and both sides of classroom, so a change here moves both.
     */
    @Deprecated("Use M360Color instead of fixed color")
    public const val FLAMINGO: Long = 0xFFFF853E

    @Deprecated("Use M360Color instead of fixed color")
    public const val APRICOT_ORANGE: Long = 0xFFCD6F40
}
