package com.m360.android.challenge.ui.creation

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.m360.android.challenge.R
import com.m360.android.util.repeatWhenStarted
import com.m360.mobile.challenge.ui.creation.expirydate.presenter.ChallengeCreationExpiryDatePresenter
import com.m360.mobile.design.ErrorUiModel
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

/** The last step: the challenge's last day, then its creation; a refused creation shows its error here. */
class ChallengeCreationExpiryDateFragment : Fragment(R.layout.challenge_creation_expiry_date_fragment) {
    interface Listener {
        fun onExpiryDateSelected(selectedExpiryDate: LocalDate)
        fun onExpiryDateValidated(selectedExpiryDate: LocalDate)
    }

    private val listener get() = requireActivity() as Listener
    private val presenterViewModel by lazy(
        PresenterViewModelInitializer(
            fragment = this,
            createPresenter = { scope -> getKoin().get { parametersOf(scope) } },
            startPresenter = { start(requireArguments().getString(ARG_DATE)?.let(LocalDate::parse)) },
        )
    )
    private val presenter get() = presenterViewModel.presenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.errorView)!!.apply {
            text = requireArguments().getString(ARG_ERROR)
            isVisible = text.isNotEmpty()
        }
        val datePicker = view.findViewById<DatePicker>(R.id.datePicker)!!
        val date = presenter.uiModel.value.date
        datePicker.minDate = presenter.uiModel.value.minDate.atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds()
        datePicker.init(date.year, date.monthNumber - 1, date.dayOfMonth) { _, year, month, day ->
            presenter.onDateSelected(LocalDate(year, month + 1, day))
            listener.onExpiryDateSelected(presenter.uiModel.value.date)
        }
        view.findViewById<View>(R.id.createButton)!!.setOnClickListener { listener.onExpiryDateValidated(presenter.uiModel.value.date) }
        repeatWhenStarted {
            presenter.uiModel.collect { datePicker.updateDate(it.date.year, it.date.monthNumber - 1, it.date.dayOfMonth) }
        }
    }

    companion object {
        private const val ARG_DATE = "expiryDate"
        private const val ARG_ERROR = "error"

        fun newInstance(selectedExpiryDate: LocalDate?, error: ErrorUiModel?) = ChallengeCreationExpiryDateFragment().apply {
            arguments = bundleOf(ARG_DATE to selectedExpiryDate?.toString(), ARG_ERROR to error?.message)
        }
    }
}
