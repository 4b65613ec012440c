/*
 * Draws a top bar as a column that holds a back-arrow button, the title text and then a full-width
 * box for optional caller content. The column's modifier chain paints the app background, then a
 * shadow and a white fill that both use the same bottom-rounded shape. When no content is given,
 * the box stays empty and only adds spacing below the title.
 */
package com.m360.android.design.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.m360.android.design.R
import com.m360.android.design.compose.theme.M360Theme

@Composable
fun M360TopBar(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    content: (@Composable BoxScope.() -> Unit)? = null
) {
    // Only the bottom corners are rounded, by 8dp; the shadow and the white fill share this shape
    // so their outlines match.
    val shape = RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp)
    // Order matters here: the app-colour background goes down first and fills the square corners
    // that the rounded white layer leaves uncovered, and the shadow sits between the two.
    Column(
        modifier = modifier
            .background(M360Theme.colors.backgroundApp)
            .shadow(10.dp, shape)
            .background(M360Theme.colors.backgroundWhite, shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The button calls onBack for each click; its icon takes its accessibility label from a
        // string resource.
        IconButton(onClick = { onBack() }) {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_back),
                contentDescription = stringResource(R.string.go_back)
            )
        }
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp),
            style = M360Theme.typography.smallTitle,
            color = M360Theme.colors.onBackgroundNight,
        )
        // The Box content parameter is not nullable, so a null content becomes an empty lambda.
        val contentVisible = content ?: {}
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .run {
                    // With no content the box only gives 16dp of space under the title; with
                    // content it pads 16dp on every side.
                    if (content == null) padding(bottom = 16.dp)
                    else padding(16.dp)
                },
            contentAlignment = Alignment.TopStart,
            content = contentVisible
        )
    }
}

/**
 * Preview that shows the bar with sample text as its content.
 */
@M360ThemePreview
@Composable
private fun M360TopBarPreview() {
    M360Theme {
        M360TopBar(
            title = "Title",
            onBack = {}
        ) {
            Text(text = "Content of top bar")
        }
    }
}
