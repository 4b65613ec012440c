package com.m360.android.challenge.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.m360.android.R
import com.m360.android.design.compose.M360Button
import com.m360.android.design.compose.M360ButtonStyle
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.placeholder.PlaceholderView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.challenge.navigation.ChallengeNavigator
import com.m360.mobile.challenge.ui.home.ChallengeHomePresenter
import com.m360.mobile.challenge.ui.home.ChallengeHomeUiModel
import com.m360.mobile.course.navigation.CourseNavigator
import com.m360.mobile.group.core.entity.Group
import com.m360.mobile.group.ui.WithGroup
import com.m360.mobile.util.Id
import com.m360.mobile.util.extensions.collect
import com.m360.mobile.util.toId
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/** The home's challenge tab: the challenges of the group in its arguments ([WithGroup.arguments]) or of all. */
class ChallengeHomeFragment : Fragment(), WithGroup {
    private val navigator: ChallengeNavigator by inject { parametersOf(requireActivity()) }
    private val courseNavigator: CourseNavigator by inject { parametersOf(requireActivity()) }
    private val presenter: ChallengeHomePresenter by presenterInViewModel(
        createPresenter = { scope -> getKoin().get { parametersOf(scope) } },
        startPresenter = { start(getGroupId()) },
        bindings = listOf({ navigation.collect(navigator) }, { navigation.collect(courseNavigator) }),
    )

    private var started = false

    override fun getGroupId(): Id<Group>? = arguments?.getString(WithGroup.ARG_GROUP_ID)?.toId()

    /** Back on the tab (e.g. from a creation), the list is loaded again, so a new challenge shows. */
    override fun onStart() {
        super.onStart()
        if (started) presenter.load() else started = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                M360Theme {
                    val uiModel by presenter.uiModel.collectAsState()
                    Box(Modifier.fillMaxSize()) {
                        when (val model = uiModel) {
                            ChallengeHomeUiModel.Loading -> LoadingView(Modifier.align(Alignment.Center))
                            ChallengeHomeUiModel.Disabled -> Unit
                            is ChallengeHomeUiModel.Error -> ErrorPlaceholderView(model.error, onRetry = presenter::load, modifier = Modifier.align(Alignment.Center))
                            is ChallengeHomeUiModel.Content -> Column {
                                M360Button(presenter::onCreateChallenge, stringResource(R.string.challenge_create), M360ButtonStyle.Primary, Modifier.padding(16.dp))
                                if (model.challenges.isEmpty()) {
                                    PlaceholderView(stringResource(R.string.challenge_home_empty), null, R.drawable.ic_placeholder_no_content)
                                } else {
                                    LazyColumn {
                                        items(model.challenges, key = { it.id }) {
                                            Text(it.name, Modifier.fillMaxWidth().clickable { presenter.onChallengeClick(it) }.padding(16.dp), style = M360Theme.typography.bodyRegular)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
}
