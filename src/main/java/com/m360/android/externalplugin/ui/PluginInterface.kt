/*
 * Gives the plugin's web page a single request call through the JavaScript bridge. The call hands
 * the page a promise at once, and a coroutine launched in coroutineScope performs the request
 * through the repository.
 */
package com.m360.android.externalplugin.ui

import com.m360.mobile.externalplugin.core.ExternalPluginRepository
import de.andycandy.android.bridge.CallType
import de.andycandy.android.bridge.JSInterface
import de.andycandy.android.bridge.NativeCall
import de.andycandy.android.bridge.Promise
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The backend services a plugin page reaches as `parent.pluginAPI.backendServices`: each call
 * gives the page a promise of the response body, rejected when the request fails.
 */
class PluginInterface(
    private val repository: ExternalPluginRepository,
    private val coroutineScope: CoroutineScope,
) : JSInterface("pluginInterface") {

    @NativeCall(CallType.FULL_PROMISE)
    fun request(method: String, path: String, body: String?): Promise<String> = doInBackground { promise ->
        coroutineScope.launch {
            // fold resolves the promise with the successful value and rejects it with the failure.
            repository.request(method, path, body).fold(promise::resolve, promise::reject)
        }
    }
}
