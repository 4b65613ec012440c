/*
 * Draws a section heading in Compose: a bold title and, when present, a subtitle beneath it, in a
 * column padded by 16 dp.
 */
package com.m360.android.player.page.components.sectionTitle

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.m360.mobile.player.page.components.uimodels.SectionTitleUiModel

@Composable
fun SectionTitle(sectionTitle: SectionTitleUiModel) {
    Column(Modifier.padding(16.dp)) {
        Text(sectionTitle.title, fontWeight = FontWeight.Bold)
        // A null subtitle adds no second line.
        sectionTitle.subtitle?.let { Text(it) }
    }
}
