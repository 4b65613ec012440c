/*
 * Checks that AttachmentView shows its retry control only for a model with an upload error, and
 * that its listener receives the bound model on retry and remove clicks. Once the view is
 * disabled, clicks on either control reach the listener no more.
 */
package com.m360.android.design

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.m360.mobile.design.AttachmentUiModel
import org.junit.Assert.assertEquals
import com.m360.test.KoinRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachmentViewTest {
    @get:Rule
    val koin = KoinRule()

    @Test
    fun `retry shows only after a failed upload, and a disabled view reports no click`() {
        val view = AttachmentView(ApplicationProvider.getApplicationContext())
        val retry = view.findViewById<View>(R.id.attachmentRetry)!!
        val remove = view.findViewById<View>(R.id.attachmentRemove)!!
        val clicks = mutableListOf<String>()
        view.setListener(object : AttachmentView.Listener {
            override fun onRemoveClick(uiModel: AttachmentUiModel) { clicks += "remove ${uiModel.uploadError}" }
            override fun onRetryClick(uiModel: AttachmentUiModel) { clicks += "retry ${uiModel.uploadError}" }
        })

        // An uploading model keeps retry hidden.
        view.setUiModel(AttachmentUiModel(isUploading = true))
        assertEquals(View.GONE, retry.visibility)
        view.setUiModel(AttachmentUiModel(uploadError = "Failed"))
        retry.performClick()
        remove.performClick()
        // From here clicks must be dropped, so the recorded list stops at the two clicks made
        // before.
        view.isEnabled = false
        retry.performClick()
        remove.performClick()

        assertEquals(View.VISIBLE, retry.visibility)
        // Each click carries the currently bound model, shown by its "Failed" error.
        assertEquals(listOf("retry Failed", "remove Failed"), clicks)
    }
}
