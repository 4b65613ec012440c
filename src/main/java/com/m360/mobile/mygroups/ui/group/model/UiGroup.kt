package com.m360.mobile.mygroups.ui.group.model

import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.util.ui.Image

/** The group's header: its image, name, a few members' portraits and how many they are. */
data class UiGroup(
    val groupImage: Image?,
    val groupName: String,
    val someUserImages: List<Image>,
    val userCountText: String,
)

/** Loading while neither [group] nor [error] is set; [welcomeMessage] while it shows. */
data class GroupUiModel(
    val group: UiGroup? = null,
    val welcomeMessage: List<RichTextElement>? = null,
    val error: ErrorUiModel? = null,
)
