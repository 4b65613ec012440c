/*
 * Debug menu entries, each with a title, explanatory description and button label; every entry
 * declared here keeps the default label, so all buttons read the same.
 */
package com.m360.mobile.debug.ui.model

enum class DebugAction(
    val title: String,
    val description: String,
    val buttonText: String = "Trigger",
) {
    CleanStorage(
        "Clean downloaded Content",
        "A service starts periodically to delete unaccessible downloaded content from storage. Push the button to trigger it manually.",
    ),

    SyncAttempts(
        "Sync offline attempts",
        "Offline attemps are periodically sent to the backend. Push the button to trigger it manually.",
    ),
    SyncOfflineContent(
        "Sync shared mode content",
        "Shared mode content is periodically synced. Push the button to trigger it manually.",
    ),
    /**
     * Unlike the three sync entries above, this and the following entries open a screen instead of
     * running a periodic task early, as their descriptions state.
     */
    PluginWebview(
        "Open plugin webview",
        "Opens the plugin webview with a mock webpage in order to validate its behavior",
    ),
    BatchDebug(
        "Batch Debug",
        "Opens the Batch Debug Activity",
    ),
    RichTextDebug(
        "Rich Text Debug",
        "Opens the Rich Text Debug Activity",
    ),
}
