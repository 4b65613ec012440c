/*
 * Builds an AlertDialog from a PopupUiModel and maps each way out of it to a result code. That
 * code is sent, with the model's request code, to an optional listener. Both public entry points
 * resolve the listener and then share one builder.
 */
package com.m360.android.design

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.m360.mobile.design.PopupUiModel
import com.m360.mobile.util.ui.Strings

/**
 * A dialog showing a [PopupUiModel]. The positive button reports [RESULT_POSITIVE]; the negative
 * button and a cancel report [RESULT_NEGATIVE], each with the model's request code.
 */
object Popup {
    /**
     * Result codes passed to onPopupResult.
     */
    const val RESULT_POSITIVE = 1
    const val RESULT_NEGATIVE = 0

    interface Listener {
        fun onPopupResult(requestCode: Int, resultCode: Int)
    }

    /** Shows the popup over [context], which gets the answer when it is a [Listener]. */
    fun show(context: Context, model: PopupUiModel): AlertDialog = show(context, model, context as? Listener)

    /**
     * Shows the popup only while [fragment] is added, so a late call does nothing. The fragment
     * gets the answer when it is a [Listener], else its activity when that is one.
     */
    fun safeShow(fragment: Fragment, model: PopupUiModel): AlertDialog? {
        // A fragment that isn't added has no context to build on, so null is returned and no
        // listener is called.
        if (!fragment.isAdded) return null
        // When both the fragment and its activity are listeners, the fragment wins.
        val listener = fragment as? Listener ?: fragment.activity as? Listener
        return show(fragment.requireContext(), model, listener)
    }

    private fun show(context: Context, model: PopupUiModel, listener: Listener?): AlertDialog {
        // Captures the request code once, so every button and the cancel report the same one. With
        // no listener, answers are dropped.
        val answer = { resultCode: Int -> listener?.onPopupResult(model.requestCode, resultCode) }
        val dialog = AlertDialog.Builder(context)
            .setCancelable(model.isCancellable)
            .setOnCancelListener { answer(RESULT_NEGATIVE) }
            .apply {
                model.drawableId?.let { setIcon(it) }
                model.title?.let { setTitle(it) }
                model.message?.let { setMessage(it) }
                // Each button exists only when its text is set, so a model with neither text shows
                // no buttons.
                model.positiveText?.let { setPositiveButton(Strings.get(it)) { _, _ -> answer(RESULT_POSITIVE) } }
                model.negativeText?.let { setNegativeButton(Strings.get(it)) { _, _ -> answer(RESULT_NEGATIVE) } }
            }
            .show()
        // Runs after show(), because the dialog's buttons are only available once it has been
        // shown.
        if (model.isReversedStyle) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setTextColor(ContextCompat.getColor(context, R.color.design2_popup_secondary))
        }
        return dialog
    }
}
