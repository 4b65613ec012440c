/*
 * Shows the course's steps in a dialog as a plain RecyclerView with a PlayerProgressAdapter. The
 * presenter binding is set up in the init block, and its uiModel collector replaces the adapter's
 * items with each emission's progressItems. A click on an item is forwarded to the host activity,
 * which must implement PlayerProgressAdapter.Listener, and then the dialog dismisses itself.
 */
package com.m360.android.player.courseplayer.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.design.player.progress.PlayerProgressAdapter
import com.m360.android.design.player.progress.PlayerProgressItemViewHolder
import com.m360.android.util.startBinding
import com.m360.mobile.design.PlayerProgressSummaryUiModel
import com.m360.mobile.player.courseplayer.ui.presenter.CourseSummaryPresenter
import org.koin.android.ext.android.get

/** The course's steps; a click on one reached so far opens it in the player. */
internal class CourseSummaryDialogFragment : DialogFragment(), PlayerProgressAdapter.Listener {

    /**
     * Created with the fragment, so the collector can set items whether or not a view exists, and
     * each new RecyclerView reuses it.
     */
    private val adapter = PlayerProgressAdapter(this)

    init {
        // Runs in the constructor, so the binding exists before the fragment is attached, and only
        // the uiModel collector is given.
        lazy(CourseSummaryPresenterViewModelInitializer(this, { get<CourseSummaryPresenter>() }, { }))
            .startBinding(this, { uiModel.collect { adapter.items = it.progressItems } }, null, emptyList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        RecyclerView(requireContext()).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }

    /**
     * The host activity handles the click itself, and the cast throws if it doesn't implement the
     * listener.
     */
    override fun onPlayerProgressItemClicked(viewHolder: PlayerProgressItemViewHolder, itemUiModel: PlayerProgressSummaryUiModel.Element) {
        (requireActivity() as PlayerProgressAdapter.Listener).onPlayerProgressItemClicked(viewHolder, itemUiModel)
        // The dialog dismisses after forwarding, so the player shows the chosen step.
        dismiss()
    }

    /**
     * The end item follows the same route: it is forwarded to the activity, then the dialog
     * dismisses.
     */
    override fun onPlayerProgressEndItemClicked(viewHolder: PlayerProgressItemViewHolder, itemUiModel: PlayerProgressSummaryUiModel.Element) {
        (requireActivity() as PlayerProgressAdapter.Listener).onPlayerProgressEndItemClicked(viewHolder, itemUiModel)
        dismiss()
    }

    companion object {
        /**
         * The dialog is shown under the fixed tag "course_summary" in the activity's fragment
         * manager.
         */
        fun show(activity: FragmentActivity) = CourseSummaryDialogFragment().show(activity.supportFragmentManager, "course_summary")
    }
}
