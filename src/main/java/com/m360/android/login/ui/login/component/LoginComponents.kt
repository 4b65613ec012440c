/*
 * Shared building blocks of the login steps: a layout with a top bar and padded content, a centred
 * title, and the logo. ContinueLoginLayout places a bar, where BackButton and NavigationBarText
 * overlap in one Box, above a column that receives the step's content with even gaps.
 */
package com.m360.android.login.ui.login.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import com.m360.android.design.compose.theme.LocalElementMargin
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.login.R
import com.m360.android.login.ui.login.magiclink.NavigationBarText

/** A login step: back button and [title] on top, then [content] with the screen's margins. */
@Composable
fun ContinueLoginLayout(
    title: String,
    onBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth()) {
            // Inside a Box the title is centred across the full width, not in the space left
            // beside the back button.
            BackButton(onBack)
            NavigationBarText(title, Modifier.align(Alignment.Center))
        }
        // The horizontal margin comes from LocalElementMargin, so it follows whatever value the
        // theme provides.
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = LocalElementMargin.current, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = content,
        )
    }
}

/** A big centred title. */
@Composable
fun TitleText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = M360Theme.colors.foregroundNeutralBold,
        style = M360Theme.typography.mediumTitle,
        textAlign = TextAlign.Center,
    )
}

/** The company's logo above the login forms. */
@Composable
fun CompanyLogo(modifier: Modifier = Modifier) {
    Row(modifier.padding(top = 24.dp)) {
        // A null content description keeps the logo out of accessibility services, so screen
        // readers skip it.
        Image(painterResource(R.drawable.login_logo), contentDescription = null, modifier = Modifier.size(64.dp))
    }
}
