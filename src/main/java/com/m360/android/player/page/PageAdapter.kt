/*
 * Shows a page as a RecyclerView list of section titles and choice questions. Assigning components
 * replaces the whole list and refreshes it. getItemViewType maps each component subtype to a
 * view-type constant, onCreateViewHolder builds the matching holder, and onBindViewHolder feeds it
 * the component's data. Recycle, attach and detach callbacks are forwarded to holders that
 * implement PageComponentViewHolder.
 */
package com.m360.android.player.page

import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.player.page.components.sectionTitle.SectionTitleViewHolder
import com.m360.android.player.page.questions.choice.ChoiceQuestionViewHolder
import kotlin.properties.Delegates

class PageAdapter(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val isOffline: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType and onCreateViewHolder must agree on these codes, so a new component subtype
     * needs a constant in both.
     */
    companion object {
        const val SECTION_TITLE_CELL = 0
        const val CHOICE_QUESTION_CELL = 1
    }

    /**
     * The observer runs on every assignment, even of an equal list, so each set triggers a full
     * notifyDataSetChanged with no per-item diff.
     */
    var components: List<PageComponent> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount() = components.size

    override fun getItemViewType(position: Int) = when (components[position]) {
        is PageComponent.SectionTitle -> SECTION_TITLE_CELL
        is PageComponent.Question -> CHOICE_QUESTION_CELL
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            SECTION_TITLE_CELL -> SectionTitleViewHolder(parent)
            // Every question holder shares the adapter's ViewModelStoreOwner and isOffline flag.
            CHOICE_QUESTION_CELL -> ChoiceQuestionViewHolder.create(viewModelStoreOwner, parent, isOffline)
            else -> throw IllegalArgumentException("View type")
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Holders that are not PageComponentViewHolder make the cast null and get no callback.
        val componentHolder = holder as? PageComponentViewHolder
        componentHolder?.onRecycled()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val componentHolder = holder as? PageComponentViewHolder
        componentHolder?.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val componentHolder = holder as? PageComponentViewHolder
        componentHolder?.onDetach()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val component = components[position]
        // If the holder's class does not match the component, the cast yields null and the row
        // stays unbound instead of throwing.
        when (component) {
            is PageComponent.SectionTitle -> (holder as? SectionTitleViewHolder)?.bind(component.uiModel)
            is PageComponent.Question -> (holder as? ChoiceQuestionViewHolder)?.bind(
                component.courseElementId,
                component.courseElementType,
                component.courseElementMode,
                component.navigator,
            )
        }
    }
}
