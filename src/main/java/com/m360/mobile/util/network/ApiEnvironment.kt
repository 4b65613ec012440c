/*
 * Lists the backend environments the app can target as a closed set, each allowing the EU and US
 * regions unless it narrows the list to EU only.
 */
package com.m360.mobile.util.network

@Public
public sealed class ApiEnvironment {
    public enum class Region {
        EU,
        US,
    }

    /**
     * E2E, LvmhSandbox and both container types override this with EU only.
     */
    public open val allowedRegions: List<Region> = listOf(
        Region.EU,
        Region.US,
    )

    public object Staging : ApiEnvironment() {
        override fun toString(): String = "Staging"
    }

    public object Production : ApiEnvironment() {
        override fun toString(): String = "Production"
    }

    public object E2E : ApiEnvironment() {
        override fun toString(): String = "E2E"
        override val allowedRegions: List<Region> = listOf(Region.EU)
    }

    public object LvmhSandbox : ApiEnvironment() {
        override val allowedRegions: List<Region> = listOf(Region.EU)
    }

    /**
     * As data classes, two instances with the same number are equal.
     */
    public data class MoocContainer(val number: Int) : ApiEnvironment() {
        override val allowedRegions: List<Region> = listOf(Region.EU)
    }

    public data class Container(val number: Int) : ApiEnvironment() {
        override val allowedRegions: List<Region> = listOf(Region.EU)
    }
}
