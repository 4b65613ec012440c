package com.m360.android.richtext

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.m360.android.design.compose.EditText
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.mobile.richtext.RichTextParser

@Composable
fun RichTextDebugScreen() {
    // Plain remember keeps these values only while the composition lives; a configuration change
    // resets them.
    val htmlState = remember { mutableStateOf("") }
    val showDarkThemeState = remember { mutableStateOf(false) }
    val showCollapsibleState = remember { mutableStateOf(false) }
    // Pasted text is unescaped first, so HTML copied as an escaped string literal renders. For
    // example, a\"b\nc becomes a"b, a line break, then c.
    val html = formatParsedHtml(htmlState.value)
    // Parsing runs again on every recomposition, so each keystroke and each theme toggle re-parses
    // the whole text. The theme is passed in, so the parsed result depends on it as well as on the
    // HTML.
    val richText = RichTextParser().parse(
        html = html,
        isDarkTheme = showDarkThemeState.value
    )
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EditText(
            hint = "Paste html",
            text = htmlState.value,
            modifier = Modifier.fillMaxWidth(),
            lines = 5,
            onTextChange = { htmlState.value = it },
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.padding(top = 8.dp)
        ) {
            // Both buttons have equal weight, so they split the row's width evenly.
            M360Button(
                style = M360ButtonStyle.Primary,
                text = modeButtonString(showDarkThemeState),
                onClick = {
                    showDarkThemeState.value = !showDarkThemeState.value
                },
                modifier = Modifier.weight(1.0f)
            )
            M360Button(
                style = M360ButtonStyle.Primary,
                text = "Collapsible",
                onClick = {
                    showCollapsibleState.value = !showCollapsibleState.value
                },
                modifier = Modifier
                    .weight(1.0f)
                    .padding(
                        start = 8.dp
                    )
            )
        }
        Divider(modifier = Modifier.padding(vertical = 16.dp))
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .background(color = modeBackgroundColor(showDarkThemeState)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (showCollapsibleState.value) {
                RichTextCollapsible(
                    content = richText,
                    isDarkTheme = showDarkThemeState.value
                )
            } else {
                RichTextView(richText = richText)
            }
        }
    }
}

// Turns escaped "\n" and "\"" sequences into real newlines and quotes.
private fun formatParsedHtml(parsedHtml: String) = parsedHtml
    .replace("\\n", "\n")
    .replace("\\\"", "\"")

@Composable
private fun modeBackgroundColor(isDarkTheme: MutableState<Boolean>): Color {
    // The preview background follows the theme so the rendered text stays readable.
    return if (isDarkTheme.value) Color(0xFF212121) else Color.White
}

/**
 * The label names the mode the button switches to, not the current one. It reads "light mode"
 * while dark is shown.
 */
private fun modeButtonString(isDarkTheme: MutableState<Boolean>) =
    "${if (isDarkTheme.value) "light" else "dark"} mode"
