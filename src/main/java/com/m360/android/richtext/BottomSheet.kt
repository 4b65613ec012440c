/*
 * Composes a sheet anchored to the bottom of a full-screen dimmed box, holding a grabber, a close
 * label and an Android WebView built by the caller's factory. The sheet hides nothing itself: both
 * the backdrop and the close label only call onDismiss, and the caller must stop composing it.
 */
package com.m360.android.richtext

import android.content.Context
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.m360.android.design.compose.bottomsheet.BottomSheetGrabber
import com.m360.android.design.compose.theme.M360Theme

/** A sheet over a dimmed backdrop holding the web view; a tap on the backdrop or on close dismisses it. */
@Composable
fun BottomSheet(createWebView: (Context) -> WebView, onDismiss: () -> Unit) {
    // The translucent black backdrop fills the screen and treats any tap that reaches it as a
    // dismissal.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0x99000000)).clickable(onClick = onDismiss),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The top padding comes before the background, so at least 48dp of backdrop always stays
        // visible above even a tall sheet. Only the top corners are rounded, because the bottom
        // meets the screen edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 48.dp)
                .background(M360Theme.colors.backgroundSurfaceDefault, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .clickable(enabled = false, onClick = {}),
        ) {
            BottomSheetGrabber()
            // The close label is aligned to the end of the column, so it moves to the left in
            // right-to-left layouts.
            Text(
                text = stringResource(R.string.rich_text_table_close),
                style = M360Theme.typography.label,
                color = M360Theme.colors.borderBrandDefault,
                modifier = Modifier.align(Alignment.End).padding(horizontal = 16.dp).clickable(onClick = onDismiss),
            )
            // AndroidView calls the factory once, when the view first enters composition, so
            // whatever the WebView loads must be set up inside createWebView.
            AndroidView(factory = createWebView, modifier = Modifier.fillMaxWidth().padding(16.dp))
        }
    }
}
