// Stands in for the Batch SDK (com.batch.android, push and app inbox), not served: only the members
// the app calls. Calls are recorded and do nothing else.
package com.batch.android

import android.content.Context

object Batch {
    /** Every call made, by name, in order. */
    val calls: MutableList<String> = mutableListOf()

    object Debug {
        fun startDebugActivity(context: Context) {
            calls += "Debug.startDebugActivity"
        }
    }

    object Profile {
        fun identify(customUserId: String?) {
            calls += "Profile.identify"
        }
    }

    object User {
        /** Null: the stand-in never registers an installation. */
        fun getInstallationID(): String? {
            calls += "User.getInstallationID"
            return null
        }
    }
}
