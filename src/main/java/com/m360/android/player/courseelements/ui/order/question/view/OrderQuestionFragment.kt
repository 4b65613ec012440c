/*
 * Shows an ordering question whose answer items the learner reorders by dragging, then sends. A
 * presenter obtained through presenterInViewModel is started with the element id, type and mode,
 * and its UI-model and navigation streams are collected into setUiModel and the course-element
 * navigator. Each drag move reorders the adapter first and then hands the whole new order to the
 * presenter. The send button only forwards to the presenter, and every UI-model state toggles the
 * content, loader, error placeholder and send button as a group.
 */
package com.m360.android.player.courseelements.ui.order.question.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.design.list.MarginItemDecoration
import com.m360.android.player.R
import com.m360.android.player.courseelements.navigation.CourseElementNavigator
import com.m360.android.player.courseelements.ui.CourseElementFragmentArgs
import com.m360.android.player.databinding.OrderQuestionFragmentBinding
import com.m360.android.richtext.RichTextCollapsible
import com.m360.android.util.argument
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.player.courseelements.ui.CourseElementContract
import com.m360.mobile.player.courseelements.ui.order.question.OrderQuestionUiModel
import com.m360.mobile.player.courseelements.ui.order.question.presenter.OrderQuestionPresenter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.parametersOf

internal class OrderQuestionFragment : Fragment() {

    companion object {
        private const val ARGS = "args"
        fun newInstance(args: CourseElementFragmentArgs): OrderQuestionFragment {
            return OrderQuestionFragment().apply {
                arguments = bundleOf(ARGS to args)
            }
        }
    }

    private lateinit var binding: OrderQuestionFragmentBinding
    /**
     * Built lazily on first navigation, so requireActivity runs only once the fragment is
     * attached, and the cast requires the host activity to implement
     * CourseElementContract.Navigator.
     */
    private val navigator by lazy { CourseElementNavigator(requireActivity() as CourseElementContract.Navigator) }
    /**
     * The four lambdas are the presenter factory, the start call, the UI-model collection and the
     * navigation collection; args is read only inside them, so its later declaration does not
     * matter here.
     */
    private val presenter: OrderQuestionPresenter by presenterInViewModel(
        { scope ->
            getKoinScope().get<OrderQuestionPresenter> { parametersOf(scope, args.isOffline) }
        },
        {
            start(args.elementId, args.elementType, args.mode)
        },
        {
            uiModel.collect(::setUiModel)
        },
        {
            navigation.collect(navigator::navigate)
        }
    )
    private val args: CourseElementFragmentArgs by argument(ARGS)
    /**
     * The drag listener reads itemTouchHelper, declared below, only when a drag starts, which is
     * after both properties are initialized.
     */
    private val itemsAdapter: ItemsAdapter = ItemsAdapter().apply {
        setOnStartDragListener {
            itemTouchHelper.startDrag(it)
        }
    }
    private val itemTouchHelper = ItemTouchHelper(
        DragItemTouchCallback().apply {
            // The adapter is reordered before getItems is called, so the presenter receives the
            // order after the move, not before it.
            setOnItemMovedListener { from, to ->
                itemsAdapter.onItemMove(from, to)
                presenter.onItemOrderChange(itemsAdapter.getItems())
            }
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and is assigned only here, so setUiModel and initViews must not run
        // before onCreateView.
        binding = OrderQuestionFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        binding.choicesView.also { view ->
            view.adapter = itemsAdapter
            view.addItemDecoration(
                MarginItemDecoration(
                    view.resources,
                    bottom = R.dimen.order_item_spacing
                )
            )
            // The RecyclerView gets an ItemAnimator, the item margin decoration and the touch
            // helper, so drags are handled on this list.
            view.itemAnimator = ItemAnimator()
            itemTouchHelper.attachToRecyclerView(view)
        }

        binding.sendButton.setOnClickListener { presenter.onSendAnswer() }

        // In viewer mode only the bottom padding is replaced by viewer_list_padding_bottom, and
        // the other three paddings stay as they are.
        if (args.mode == CourseElementContract.Mode.Viewer) {
            with(binding.choicesView) {
                setPadding(
                    paddingLeft, paddingTop, paddingRight,
                    this@OrderQuestionFragment.resources.getDimensionPixelSize(R.dimen.viewer_list_padding_bottom)
                )
            }
        }
    }

    private fun setUiModel(uiModel: OrderQuestionUiModel) {
        when (uiModel) {
            is OrderQuestionUiModel.Content -> setContent(uiModel)
            OrderQuestionUiModel.Loading -> setLoading()
            is OrderQuestionUiModel.Error -> setError(uiModel)
        }
    }

    private fun setContent(uiModel: OrderQuestionUiModel.Content) {
        with(binding) {
            contentView.isVisible = true
            loader.loader.isVisible = false
            errorPlaceholder.isVisible = false
            questionView.text = uiModel.question
            richTextView.setContent {
                M360Theme {
                    RichTextCollapsible(
                        uiModel.questionDescriptionAndMedia.description,
                        media = uiModel.questionDescriptionAndMedia.linkedMediaId,
                    )
                }
            }
            // The adapter is refilled from uiModel.items on every Content emission.
            itemsAdapter.setItems(uiModel.items)
            // The send button is shown only when the presenter enables it, and it is hidden in
            // both loading and error states.
            sendButton.isVisible = uiModel.isSendButtonEnabled
        }
    }

    private fun setLoading() {
        with(binding) {
            contentView.isVisible = false
            loader.loader.isVisible = true
            sendButton.isVisible = false
            errorPlaceholder.isVisible = false
        }
    }

    private fun setError(uiModel: OrderQuestionUiModel.Error) {
        with(binding) {
            contentView.isVisible = false
            loader.loader.isVisible = false
            sendButton.isVisible = false
            errorPlaceholder.isVisible = true
            // The placeholder is bound with the presenter-provided content only in the error
            // state.
            errorPlaceholder.bind(uiModel.placeholderContent)
        }
    }
}
