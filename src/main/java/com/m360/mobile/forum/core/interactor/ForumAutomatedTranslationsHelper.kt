/*
 * Decides whether forum posts may be shown with automated translations, and which stored
 * translation to show. The app's config flag and the platform's active features give the flag
 * status. getPreferredForumTranslations also loads the account user and collects every blocking
 * reason, returning either one error with their joined messages or the device languages plus the
 * user's id. bestMatch uses that config for each post to pick a translated text or none.
 */
package com.m360.mobile.forum.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.config.core.ConfigRepository
import com.m360.mobile.forum.config.ForumConfig
import com.m360.mobile.forum.core.entity.PostContent
import com.m360.mobile.platform.core.PlatformRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Success
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.getOrNull
import kotlin.time.Duration

class ForumAutomatedTranslationsHelper(
    private val configRepository: ConfigRepository,
    private val platformRepository: PlatformRepository,
    private val accountRepository: AccountRepository,
    private val localeRepository: LocaleRepository,
) {

    data class Failure(
        val failures: List<FatFailure>,
    )

    /**
     * Each reason carries a readable message, and getPreferredForumTranslations joins these
     * messages into its error.
     */
    sealed class FatFailure(val message: String) {
        data object MobileFeatureFlagDisabled :
            FatFailure("No automated translations because mobile feature flag is disabled")

        data object PlatformFeatureFlagsDisabled :
            FatFailure("No automated translations because platform feature flag is disabled")

        data object PlatformFeatureFlagsUnavailable :
            FatFailure("No automated translations because could not get platform feature activation")

        data object AccountFeatureDisabled :
            FatFailure("No automated translations because feature is disabled on the user's account")

        data object AccountUserUnavailable :
            FatFailure("No automated translations because could not get account")
    }

    /**
     * isHidden reports the feature as hidden unless both flags are true.
     */
    data class FeatureFlags(
        val mobileFeatureFlagIsEnabled: Boolean,
        val platformFeatureFlagIsEnabled: Boolean,
    )

    /**
     * The defaults give no preferred languages and no user, so bestMatch on a default config
     * returns null for every post.
     */
    data class TranslationConfig(
        val preferredLanguages: List<String> = emptyList(),
        val accountUserId: Id<User>? = null
    )

    private fun getMobileFeatureFlagIsEnabled(): Boolean = configRepository.getConfigValue(
        ForumConfig.isAutomatedTranslationEnabled
    )

    /**
     * The app flag is read only after the platform call succeeds, and a platform error is passed
     * on unchanged as the second value.
     */
    suspend fun getFeatureFlagStatus(): Either<FeatureFlags, Throwable> {
        return when (val either = platformRepository.getActiveFeatures()) {
            is Either.First -> {
                val features = either.value
                Either.first(
                    FeatureFlags(
                        mobileFeatureFlagIsEnabled = getMobileFeatureFlagIsEnabled(),
                        platformFeatureFlagIsEnabled = features.forumAutomatedTranslationEnabled,
                    )
                )
            }

            is Either.Second -> Either.second(either.value)
        }
    }

    /** Whether the feature is off, by the app's or the platform's flag. */
    suspend fun isHidden(): Either<Boolean, Throwable> =
        getFeatureFlagStatus().map { !it.mobileFeatureFlagIsEnabled || !it.platformFeatureFlagIsEnabled }

    suspend fun getPreferredForumTranslations(): Either<TranslationConfig, Throwable> {
        // Every blocking reason is collected so the error lists them all
        val fatFailures = mutableListOf<FatFailure>()

        if (!getMobileFeatureFlagIsEnabled())
            fatFailures.add(FatFailure.MobileFeatureFlagDisabled)

        // A failed fetch leaves features null, so one platform error adds both
        // PlatformFeatureFlagsUnavailable and PlatformFeatureFlagsDisabled.
        val activatedFeaturesEither = platformRepository.getActiveFeatures()
        if (activatedFeaturesEither is Either.Second)
            fatFailures.add(FatFailure.PlatformFeatureFlagsUnavailable)
        val features = activatedFeaturesEither.getOrNull()
        if (features == null || !features.forumAutomatedTranslationEnabled)
            fatFailures.add(FatFailure.PlatformFeatureFlagsDisabled)

        val accountUserEither = accountRepository.getAccountUser(Duration.ZERO)
        if (accountUserEither is Either.Second)
            fatFailures.add(FatFailure.AccountUserUnavailable)
        val accountUser = accountUserEither.getOrNull()
        // A missing user adds only AccountUserUnavailable, because this check needs the flag to be
        // explicitly true.
        if (accountUser?.forumTranslationDisabled == true)
            fatFailures.add(FatFailure.AccountFeatureDisabled)

        if (fatFailures.isNotEmpty()) {
            return Failure(M360Error.Business(fatFailures.joinToString { it.message }))
        }
        return Success(
            TranslationConfig(
                localeRepository.getDeviceLanguages(),
                accountUser?.id
            )
        )
    }

    /**
     * Languages are tried in preference order. For example, with preferences fr then en, only an
     * en translation and a detected language of fr, fr finds nothing, en matches and differs from
     * fr, so the en content is returned.
     */
    fun bestMatch(
        postContent: PostContent,
        translationConfig: TranslationConfig,
        author: Id<User>,
    ): String? = when {
        // Authors never get translations of their own posts, and a config with no user id never
        // matches an author.
        translationConfig.accountUserId == author -> null
        else -> {
            translationConfig
                .preferredLanguages
                .firstNotNullOfOrNull { preferredLang ->
                    postContent
                        .translations
                        .firstOrNull { it.lang == preferredLang }
                }
                ?.apply { if (lang == postContent.detectedLang) return null }
                ?.content
        }
    }
}
