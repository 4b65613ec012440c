/*
 * Loads a question's comment templates and publishes them as a TemplatesUiModel state flow for the
 * UI to observe. start launches the request in the injected scope, sets Loading, then replaces it
 * with Empty, Content or Error.
 */
package com.m360.mobile.templates.ui

import com.m360.mobile.design.ErrorUiModelMapper
import com.m360.mobile.templates.data.TemplatesApi
import com.m360.mobile.util.coroutines.KmpStateFlow
import com.m360.mobile.util.error.toM360Error
import com.m360.mobile.util.ui.Strings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The comment templates of a question, offered in its forum's reply bar. */
class TemplatesPresenter(
    private val scope: CoroutineScope,
    private val api: TemplatesApi,
) : CoroutineScope by scope {
    private val _uiModel = MutableStateFlow<TemplatesUiModel>(TemplatesUiModel.Loading)
    val uiModel: KmpStateFlow<TemplatesUiModel> = KmpStateFlow(_uiModel)

    /**
     * Each call launches its own coroutine, so calling again, for example to retry, shows Loading
     * and then the new result.
     */
    fun start(questionId: String) = launch {
        _uiModel.value = TemplatesUiModel.Loading
        _uiModel.value = api.getTemplates(questionId).fold({ templates ->
            if (templates.isEmpty()) TemplatesUiModel.Empty
            else TemplatesUiModel.Content(templates.map {
                // usages arrives as a count and is worded here through the
                // comment_templates_usages string; no portrait is set.
                TemplatesUiModel.Content.Item(it.id, null, it.authorName, it.text, Strings.format("comment_templates_usages", it.usages))
            })
        }) { TemplatesUiModel.Error(ErrorUiModelMapper().mapError(it.toM360Error())) }
    }
}
