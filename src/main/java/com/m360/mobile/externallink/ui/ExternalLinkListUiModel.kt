/*
 * The four states of the external links screen: loading, no links, a list of links, or an error.
 */
package com.m360.mobile.externallink.ui

import com.m360.mobile.design.ErrorUiModel

sealed class ExternalLinkListUiModel {
    data object Loading : ExternalLinkListUiModel()

    data object Empty : ExternalLinkListUiModel()

    data class Content(val links: List<ExternalLinkUiModel>) : ExternalLinkListUiModel()

    data class Error(val error: ErrorUiModel) : ExternalLinkListUiModel()
}

data class ExternalLinkUiModel(val title: String, val url: String, val icon: String)
