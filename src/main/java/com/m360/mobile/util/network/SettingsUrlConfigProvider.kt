/*
 * Builds the service addresses from stored settings each time urlConfig is read, so a change in
 * the settings applies at the next read. environmentNamed parses the stored environment name, and
 * the region is checked against what that environment allows. hostName gives the host prefix and
 * the region picks the domain suffix. From that one host, five URLs are composed with fixed
 * subdomains.
 */
package com.m360.mobile.util.network

import com.m360.mobile.util.settings.Settings

/**
 * Takes the addresses from the settings at each read: a base URL there (e.g. a local server)
 * serves everything; otherwise the stored environment and region, or the defaults. A region the
 * environment doesn't allow gives way to the default region, else to its first allowed one.
 */
class SettingsUrlConfigProvider(
    private val defaultEnvironment: ApiEnvironment,
    private val defaultRegion: ApiEnvironment.Region,
    private val settings: Settings,
) : UrlConfigProvider {

    override val urlConfig: UrlConfig
        get() {
            // Trailing slashes are trimmed so that paths appended later don't double them; a base
            // ending in "/" or "//" loses all of them. A blank value counts as unset.
            settings.readString(BASE_URL_KEY)?.takeIf { it.isNotBlank() }?.trimEnd('/')?.let { base ->
                return UrlConfig(base, base, base, base, base)
            }
            // An unknown or malformed stored name falls back to the default environment instead of
            // failing.
            val environment = settings.readString(ENVIRONMENT_KEY)?.let(::environmentNamed) ?: defaultEnvironment
            val allowed = environment.allowedRegions
            // The region is chosen in this order: the stored region if allowed, then the default
            // region if allowed, then the first allowed region. first() throws when the
            // environment allows none.
            val region = settings.readString(REGION_KEY)
                ?.let { name -> ApiEnvironment.Region.entries.find { it.name == name } }
                ?.takeIf { it in allowed }
                ?: defaultRegion.takeIf { it in allowed }
                ?: allowed.first()
            // Only US changes the domain suffix; every other region shares the same one.
            val host = hostName(environment) + if (region == ApiEnvironment.Region.US) ".us.example.com" else ".example.com"
            return UrlConfig(
                appUrl = "https://$host",
                apiUrl = "https://api.$host",
                mediaApiUrl = "https://media-api.$host",
                mediaAppUrl = "https://media.$host",
                videoDownloadUrl = "https://videos.$host",
            )
        }

    /**
     * Container environments carry their number in the host; for example, Container(12) gives
     * "12.containers".
     */
    private fun hostName(environment: ApiEnvironment): String = when (environment) {
        ApiEnvironment.Production -> "app"
        ApiEnvironment.Staging -> "staging"
        ApiEnvironment.E2E -> "e2e"
        ApiEnvironment.LvmhSandbox -> "sandbox"
        is ApiEnvironment.MoocContainer -> "mooc-${environment.number}.containers"
        is ApiEnvironment.Container -> "${environment.number}.containers"
    }

    /** "Production", "Staging", "E2E", "LvmhSandbox", "Container:<n>" or "MoocContainer:<n>". */
    private fun environmentNamed(name: String): ApiEnvironment? = when (name) {
        "Production" -> ApiEnvironment.Production
        "Staging" -> ApiEnvironment.Staging
        "E2E" -> ApiEnvironment.E2E
        "LvmhSandbox" -> ApiEnvironment.LvmhSandbox
        else -> name.substringAfter(':').toIntOrNull()?.let { number ->
            when (name.substringBefore(':')) {
                "Container" -> ApiEnvironment.Container(number)
                "MoocContainer" -> ApiEnvironment.MoocContainer(number)
                else -> null
            }
        }
    }

    companion object {
        /** A base URL that serves the API and the media, read first (the local stand-in). */
        const val BASE_URL_KEY = "api_base_url"
        /**
         * Holds one of the names environmentNamed parses. For example, "Container:12" splits into
         * "Container" and 12 and gives Container(12). A plain "Container" has no ':' , so
         * substringAfter returns the whole string, toIntOrNull gives null, and the name reads as
         * no environment.
         */
        const val ENVIRONMENT_KEY = "api_environment"
        /** "EU" or "US". */
        const val REGION_KEY = "api_region"
    }
}
