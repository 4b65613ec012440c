// Stands in for the Pendo SDK (sdk.pendo.io, in-app analytics), not served: only the members the app
// calls. Calls are recorded and do nothing else.
package sdk.pendo.io

import android.content.Context

object Pendo {
    /** Every call made, by name, in order. */
    val calls: MutableList<String> = mutableListOf()

    fun setup(context: Context, appKey: String, options: Any?, callback: Any?) {
        calls += "setup"
    }

    fun startSession(visitorId: String?, accountId: String?, visitorData: Map<String, Any>?, accountData: Map<String, Any>?) {
        calls += "startSession"
    }

    fun endSession() {
        calls += "endSession"
    }
}
