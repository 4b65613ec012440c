/*
 * Drives the attachment picker inside a Robolectric activity. The picker is resolved from Koin
 * with the activity, its lifecycle scope and an activity-bound result starter. Each test starts a
 * pick, reads the intent the picker launched from the activity's shadow, and feeds an outcome back
 * through the suspending onResult. Every outcome the picker reports is appended to the shared
 * `results` list, so assertions check both what was reported and in what order. The camera path
 * asks for a runtime permission first, so the main looper is idled between steps.
 */
package com.m360.android.attachments

import com.m360.test.resetFileProviderRoots
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.m360.android.util.ActivityForResultStarter
import com.m360.android.util.di.ActivityForResultContext
import com.m360.mobile.attachments.core.AttachmentPicker
import com.m360.test.KoinRule
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttachmentPickerTest {
    /**
     * As a rule, Koin is started before setUp runs, so resolvePicker can read from the container.
     */
    @get:Rule
    val koin = KoinRule()

    private lateinit var activity: AppCompatActivity
    private lateinit var picker: AttachmentPicker
    /**
     * Outcomes from every pick in one test collect here in call order; a cancelled pick adds
     * nothing.
     */
    private val results = mutableListOf<AttachmentPicker.Result>()

    @Before
    fun setUp() {
        // setup() drives the activity through create and resume, so its lifecycle scope is live
        // and it can start other activities.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        picker = resolvePicker()
    }

    private fun resolvePicker(): AttachmentPicker {
        // The starter is qualified by the activity context and built with the activity, so the
        // picker's launches appear on the activity's shadow where the tests read them.
        val starter = getKoin().get<ActivityForResultStarter>(named(ActivityForResultContext.ActivityContext)) { parametersOf(activity) }
        return getKoin().get { parametersOf(activity.lifecycleScope, activity, starter) }
    }

    /**
     * Runs every task posted to the main looper; the camera test calls it after each takePhoto and
     * each permission answer, before checking the outcome.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Registers a content URI whose stream yields `bytes` bytes, each of value 1, starts a file
     * pick, then answers its request code with RESULT_OK and the URI string so the picker reads
     * the registered stream. Returns the launched intent; runBlocking is needed because onResult
     * suspends.
     */
    private fun pickFile(bytes: Int): Intent {
        val uri = Uri.parse("content://documents/report.pdf")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(bytes) { 1 }))
        picker.pickFile { results += it }
        val started = shadowOf(activity).nextStartedActivityForResult
        runBlocking { picker.onResult(started.requestCode, Activity.RESULT_OK, uri.toString()) }
        return started.intent
    }

    @Test
    fun `a picked file is copied into the app and handed over`() {
        val intent = pickFile(bytes = 2048)

        assertEquals(Intent.ACTION_GET_CONTENT, intent.action)
        // single() fails if the picker reported nothing or reported more than once.
        val picked = (results.single() as AttachmentPicker.Result.Picked).attachmentFile
        assertEquals("report.pdf", picked.fileName)
        // A length of 2048 shows the whole stream was copied into the file at filePath.
        assertEquals(2048L, File(picked.filePath).length())
    }

    @Test
    fun `a file over the size limit is refused with both sizes, and a cancelled pick gives nothing`() {
        // 100 * 1024 * 1024 + 1 is 104,857,601 bytes, one byte past 100 MB; the expected message
        // shows 101 MB, so the reported size is rounded up.
        pickFile(bytes = 100 * 1024 * 1024 + 1)
        picker.pickGallery { results += it }
        // A cancelled result with null data; the assertion below shows it reports nothing.
        runBlocking { picker.onResult(shadowOf(activity).nextStartedActivityForResult.requestCode, Activity.RESULT_CANCELED, null) }

        assertEquals(
            listOf(AttachmentPicker.Result.FileTooBig("This file is too large (101 MB). The maximum size is 100 MB.")),
            results,
        )
    }

    @Test
    fun `the camera opens once granted, and a refusal reaches the handler as denied`() {
        resetFileProviderRoots()
        picker.takePhoto { results += it }
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The refusal goes through the activity's own permission callback, with the request code
        // and permissions the picker asked for.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(listOf<AttachmentPicker.Result>(AttachmentPicker.Result.Denied(true)), results)

        // With the permission already granted, the second takePhoto launches the camera without
        // asking again.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA)
        picker.takePhoto { results += it }
        idle()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The photo is written by hand to cacheDir/attachments under the output URI's last path
        // segment, which is where the picker expects to find it.
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(File(activity.cacheDir, "attachments"), output.lastPathSegment!!).writeText("jpeg")
        // The camera result carries no data, so the picker must read the photo from its output
        // file.
        runBlocking { picker.onResult(camera.requestCode, Activity.RESULT_OK, null) }
        assertEquals("jpeg", File((results.last() as AttachmentPicker.Result.Picked).attachmentFile.filePath).readText())
    }
}
