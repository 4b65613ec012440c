/*
 * Shows a choice question's options as check boxes in a RecyclerView and reports taps to a
 * listener. The selection state is left to whoever calls setChoices.
 */
package com.m360.android.player.page.questions.choice

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.toColorInt
import com.m360.android.player.R
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionUiModel.Content.Choice

/** The choices as check boxes; a correction colours them. */
class ChoiceAdapter : RecyclerView.Adapter<ChoiceAdapter.ViewHolder>() {

    interface Listener {
        fun onChoiceClick(choice: Choice)
    }

    private var choices = emptyList<Choice>()
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setChoices(choices: List<Choice>) {
        this.choices = choices
        // Every row is rebound, because the list is replaced wholesale.
        notifyDataSetChanged()
    }

    override fun getItemCount() = choices.size

    /**
     * The root of the choice_item layout must be a CheckBox, or this cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.choice_item, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val choice = choices[position]
        with(holder.checkBox) {
            text = choice.text
            isChecked = choice.isSelected
            isEnabled = choice.isEnabled
            // The tint is set to null when the choice has no colour, so a recycled box drops any
            // tint left by an earlier row.
            buttonTintList = choice.color?.let { ColorStateList.valueOf(it.toColorInt(context)) }
            // Taps before setListener are ignored. The CheckBox toggles itself on click, so its
            // shown state can differ from choice.isSelected until new choices arrive.
            setOnClickListener { listener?.onChoiceClick(choice) }
        }
    }

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)
}
