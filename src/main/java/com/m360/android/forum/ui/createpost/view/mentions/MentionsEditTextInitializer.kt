/*
 * Sets up a MentionsEditText so that typing "@" starts a mention query. Each text change and each
 * hiding of suggestions is reported to a Listener, and the suggestions themselves are drawn
 * elsewhere from what the listener receives.
 */
package com.m360.android.forum.ui.createpost.view.mentions

import androidx.core.widget.doAfterTextChanged
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.ui.MentionsEditText
import com.m360.mobile.forum.ui.createpost.model.CreatePostUiModel

/** Mentions start with "@"; the listener hears the message, the word after "@" and when no word is typed after one. */
class MentionsEditTextInitializer {
    interface Listener {
        fun onMessageChanged(message: CreatePostUiModel.Message)
        fun onPossibleMentionStarted(word: String, cursorPosition: Int)
        fun onMentionSuggestionHidden()
    }

    fun init(mentionsEditText: MentionsEditText, listener: Listener) {
        // A threshold of Int.MAX_VALUE keeps words without "@" from ever becoming queries.
        mentionsEditText.setTokenizer(WordTokenizer(WordTokenizerConfig.Builder().setExplicitChars("@").setThreshold(Int.MAX_VALUE).build()))
        mentionsEditText.setMentionSpanFactory(MentionSpanFactory(mentionsEditText.context))
        mentionsEditText.setQueryTokenReceiver { token ->
            if (token.isExplicit) listener.onPossibleMentionStarted(token.keywords, mentionsEditText.selectionStart)
            // Returns an empty list here; the word and cursor position have already gone to the
            // listener above.
            emptyList()
        }
        mentionsEditText.setSuggestionsVisibilityManager(object : SuggestionsVisibilityManager {
            override fun displaySuggestions(display: Boolean) {
                if (!display) {
                    // The library hides them inside its own text change, before its watchers hear the new message.
                    listener.onMessageChanged(mentionsEditText.getMessage())
                    listener.onMentionSuggestionHidden()
                }
            }

            // Reports that no suggestions are shown, since this object draws none.
            override fun isDisplayingSuggestions() = false
        })
        // Reports the message after every edit, including edits that don't touch a mention.
        mentionsEditText.doAfterTextChanged { listener.onMessageChanged(mentionsEditText.getMessage()) }
    }
}
