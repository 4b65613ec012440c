package com.m360.mobile.monitoring

/** Where timed operations are reported, once the app sets a [Delegate]. */
object Monitor {
    var delegate: Delegate? = null

    interface Delegate {
        fun save(monitoring: Monitoring)
    }
}

data class Monitoring(val name: String, val isSuccess: Boolean, val durationMs: Long)
