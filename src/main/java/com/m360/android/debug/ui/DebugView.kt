/*
 * Draws the debug screen from a DebugUiModel that the caller owns: a top bar with Back, Menu and
 * Close, then the page that the model names. Every tap is only reported through a callback. The
 * page, the dropdown's open state and the selected locale all come back in the next model, so
 * nothing here changes on its own.
 */
package com.m360.android.debug.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.theme.M360Theme
import com.m360.mobile.debug.ui.model.DebugAction
import com.m360.mobile.debug.ui.model.DebugUiModel

/**
 * Takes one callback per control. Actions on the Menu page arrive as DebugAction values and are
 * routed to onPluginClicked, onBatchClicked or onRichTextDebugClicked.
 */
@Composable
fun DebugView(
    model: DebugUiModel,
    onBackClicked: () -> Unit,
    onBuildConfigClicked: () -> Unit,
    onClearDataClicked: () -> Unit,
    onLandingClicked: () -> Unit,
    onPluginClicked: () -> Unit,
    onLocaleChanged: (String) -> Unit,
    onBatchClicked: () -> Unit,
    onAppInboxDebugClicked: () -> Unit,
    onRichTextDebugClicked: () -> Unit,
    onEditMenuClicked: () -> Unit,
    onCloseClicked: () -> Unit,
) {
    // The whole screen scrolls, bar included, because the bar is the first child of the scrolling
    // column.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Back shows on every page except the menu.
            if (model.page != DebugUiModel.Page.Menu) {
                TextButton(onClick = onBackClicked) { Text("Back") }
            }
            // weight(1f) takes the free width and pushes Menu and Close to the end of the row.
            Text("Debug", style = M360Theme.typography.label, modifier = Modifier.weight(1f).padding(8.dp))
            // The Box anchors the dropdown to the Menu button.
            Box {
                TextButton(onClick = onEditMenuClicked) { Text("Menu") }
                // Dismissing sends the same callback as the Menu button, and the items don't close
                // the menu themselves. The menu therefore stays open until the model's
                // isEditMenuOpen turns false.
                DropdownMenu(expanded = model.isEditMenuOpen, onDismissRequest = onEditMenuClicked) {
                    DropdownMenuItem(onClick = onBuildConfigClicked) { Text("Build config") }
                    DropdownMenuItem(onClick = onClearDataClicked) { Text("Clear data") }
                    DropdownMenuItem(onClick = onLandingClicked) { Text("Landing") }
                    DropdownMenuItem(onClick = onAppInboxDebugClicked) { Text("App inbox debug") }
                }
            }
            TextButton(onClick = onCloseClicked) { Text("Close") }
        }
        when (model.page) {
            // An action with no case below does nothing when its button is pressed.
            DebugUiModel.Page.Menu -> Menu(model, onLocaleChanged) { action ->
                when (action) {
                    DebugAction.PluginWebview -> onPluginClicked()
                    DebugAction.BatchDebug -> onBatchClicked()
                    DebugAction.RichTextDebug -> onRichTextDebugClicked()
                    else -> Unit
                }
            }
            // One line per name and value pair, in the platform's order.
            DebugUiModel.Page.BuildConfig -> model.buildConfig.forEach { (name, value) ->
                Text("$name: $value", modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp))
            }
            // A null installation id is shown as none.
            DebugUiModel.Page.AppInbox -> Text(
                "Installation id: ${model.appInboxInstallationId ?: "none"}",
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * Emits its children straight into the caller's Column, so the locale row and the action cards
 * share that column's scroll.
 */
@Composable
private fun Menu(model: DebugUiModel, onLocaleChanged: (String) -> Unit, onAction: (DebugAction) -> Unit) {
    Text("Locale", style = M360Theme.typography.label, modifier = Modifier.padding(horizontal = 16.dp))
    Row(modifier = Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // A locale is checked when it equals selectedLocale. If that value isn't in the list, no
        // button is checked.
        model.locales.forEach { locale ->
            RadioButton(selected = locale == model.selectedLocale, onClick = { onLocaleChanged(locale) })
            Text(locale)
        }
    }
    // One card per action. The action itself is passed back on click.
    model.actions.forEach { action ->
        Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(action.title, style = M360Theme.typography.label)
                Text(action.description)
                M360Button(onClick = { onAction(action) }, text = action.buttonText, style = M360ButtonStyle.Primary)
            }
        }
    }
}
