package com.m360.android.richtext

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Standalone screen that renders the fixed debug text so rich text rendering can be checked in
 * isolation.
 */
class RichTextDebugActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The view is wrapped in the app theme so it picks up the same colors and typography
            // it gets in real screens.
            M360Theme {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Edit and link callbacks are no-ops here, so taps only exercise rendering,
                    // never navigation or editing.
                    RichTextView(
                        text = DEBUG_TEXT,
                        onTextEditionIntent = { },
                        onLinkClick = { },
                        collapsibleStyle = RichTextCollapsibleStyle.DEFAULT
                    )
                }
            }
        }
    }
}
