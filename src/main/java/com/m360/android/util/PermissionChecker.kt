/*
 * Requests runtime permissions from a coroutine. It filters out the permissions already granted,
 * suspends on a one-off activity result registration until the system dialog answers, then maps
 * the answers to Granted or Denied and flags whether a denial is permanent.
 */
package com.m360.android.util

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asks the user for the permissions the activity doesn't hold yet; call it on the main thread.
 */
class PermissionChecker(private val activity: ComponentActivity) {

    suspend fun check(request: Request): Response {
        // Only ungranted permissions are requested; for example, with CAMERA granted and
        // RECORD_AUDIO not, only RECORD_AUDIO is sent.
        val missing = request.permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // An empty permission list also returns Granted here, without any dialog.
        if (missing.isEmpty()) return Response.Granted

        val answers = suspendCancellableCoroutine<Map<String, Boolean>> { continuation ->
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            // Registering without a lifecycle owner allows a request at any time, but the launcher
            // must then be unregistered by hand, both when the answer arrives and on cancellation.
            // The counter makes each key unique.
            launcher = activity.activityResultRegistry.register(
                "permission-check-${nextKey.incrementAndGet()}",
                ActivityResultContracts.RequestMultiplePermissions(),
            ) { answers ->
                launcher.unregister()
                continuation.resume(answers)
            }
            // If the caller is cancelled before the answer arrives, this leaves no callback behind
            // in the registry.
            continuation.invokeOnCancellation { launcher.unregister() }
            launcher.launch(missing.toTypedArray())
        }

        // A permission missing from the answers, as when the request is interrupted, counts as
        // denied.
        val denied = missing.filter { answers[it] != true }
        return if (denied.isEmpty()) {
            Response.Granted
        } else {
            // Once refused for good, the system no longer shows a rationale nor the request itself.
            Response.Denied(denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
        }
    }

    data class Request(val permissions: List<String>)

    sealed class Response {
        data object Granted : Response()
        data class Denied(val isPermissionPermanentlyDenied: Boolean) : Response()
    }

    private companion object {
        /**
         * Shared by every instance, so registration keys stay distinct even with several checkers
         * alive.
         */
        val nextKey = AtomicInteger()
    }
}
