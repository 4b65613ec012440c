package com.m360.android.challenge.ui.creation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.m360.android.challenge.R
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.challenge.ui.creation.groups.model.ChallengeCreationGroupsUiModel
import com.m360.mobile.challenge.ui.creation.groups.presenter.ChallengeCreationGroupsPresenter
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/** The first step: the groups to challenge, chosen among the user's. */
class ChallengeCreationGroupsFragment : Fragment(R.layout.challenge_creation_list_fragment) {
    interface Listener {
        fun onGroupsSelected(groupIds: List<Id<Group>>)
        fun onGroupsValidated(groupIds: List<Id<Group>>)
    }

    private val listener get() = requireActivity() as Listener
    private val adapter = GroupAdapter {
        presenter.onGroupClick(it)
        listener.onGroupsSelected(presenter.selectedGroupIds)
    }
    private val presenter: ChallengeCreationGroupsPresenter by presenterInViewModel(
        createPresenter = { scope -> getKoin().get { parametersOf(scope) } },
        startPresenter = { start(requireArguments().getStringArrayList(ARG_GROUP_IDS)!!.map { it.toId() }) },
        bind = { uiModel.collect(::setUiModel) },
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        view.findViewById<View>(R.id.nextButton)!!.setOnClickListener { listener.onGroupsValidated(presenter.selectedGroupIds) }
        view.findViewById<View>(R.id.actionButton)!!.setOnClickListener { presenter.load() }
    }

    private fun setUiModel(uiModel: ChallengeCreationGroupsUiModel) {
        val view = requireView()
        val error = (uiModel as? ChallengeCreationGroupsUiModel.Error)?.error
        view.findViewById<TextView>(R.id.messageView)!!.apply {
            isVisible = error != null
            text = error?.message
        }
        view.findViewById<View>(R.id.actionButton)!!.isVisible = error != null
        val content = uiModel as? ChallengeCreationGroupsUiModel.Content
        adapter.groups = content?.groups.orEmpty()
        view.findViewById<View>(R.id.nextButton)!!.isEnabled = content?.isNextEnabled == true
    }

    companion object {
        private const val ARG_GROUP_IDS = "groupIds"

        fun newInstance(selectedGroupIds: List<Id<Group>>) = ChallengeCreationGroupsFragment().apply {
            arguments = bundleOf(ARG_GROUP_IDS to ArrayList(selectedGroupIds.map { it.raw }))
        }
    }
}
