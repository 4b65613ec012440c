/*
 * Binds a list of attachment models to AttachmentViews, one view per row, all sharing the
 * adapter's listener.
 */
package com.m360.android.design.attachments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.AttachmentView
import com.m360.mobile.design.AttachmentUiModel

/** A list of [AttachmentView]s; remove and retry clicks go to [listener]. */
class AttachmentsAdapter(private val listener: Listener) : RecyclerView.Adapter<AttachmentsAdapter.ViewHolder>() {

    interface Listener : AttachmentView.Listener

    class ViewHolder(val view: AttachmentView) : RecyclerView.ViewHolder(view)

    /**
     * Replaced as a whole by setAttachments and never edited in place.
     */
    private var attachments: List<AttachmentUiModel> = emptyList()

    fun setAttachments(attachments: List<AttachmentUiModel>) {
        this.attachments = attachments
        /**
         * Every row is rebound, because the old and new lists are not compared.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = attachments.size

    /**
     * The listener is set once for each created view. Rebinding only swaps the model.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(AttachmentView(parent.context).apply { setListener(listener) })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.view.setUiModel(attachments[position])
}
