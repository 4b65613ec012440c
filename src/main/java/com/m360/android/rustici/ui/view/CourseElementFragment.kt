/*
 * Hosts a Rustici course in a WebView that is driven by a CourseElementPresenter. On each resume
 * the fragment reads the attempt and course ids from its arguments and starts the presenter. A
 * Content model loads its launch link into the WebView, and an Error model shows a blocking
 * dialog. Progress is read from the page's localStorage and passed to presenter.update. Leaving
 * the course, through the close URL, the offline results page or the error dialog, calls onNext on
 * the host activity, which must implement OnlineCourseElementNavigator.
 */
package com.m360.android.rustici.ui.view

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.m360.android.rustici.R
import com.m360.android.rustici.databinding.FragmentCourseElementBinding
import com.m360.android.rustici.ui.OnlinePlayerDownloadListener
import com.m360.android.rustici.ui.RusticiChromeClient
import com.m360.android.rustici.ui.navigator.OnlineCourseElementNavigator
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.attempt.core.entity.Attempt
import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.rustici.core.entity.RusticiCourse
import com.m360.mobile.rustici.ui.model.RusticiCourseElementUiModel
import com.m360.mobile.rustici.ui.presenter.CourseElementPresenter
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

public class CourseElementFragment : Fragment(), KoinComponent {
    private val binding: FragmentCourseElementBinding by lazy {
        FragmentCourseElementBinding.inflate(layoutInflater)
    }

    /**
     * The start lambda hands the newly created presenter to start explicitly instead of reading
     * this delegated property. Every model that uiModel emits is passed to setUiModel.
     */
    private val presenter: CourseElementPresenter by presenterInViewModel(
        { scope -> get { parametersOf(scope) } },
        { start(this) },
        { uiModel.collect(::setUiModel) },
        { },
    )
    /**
     * Only the offline results page clears this flag, and nothing here sets it back to true, so
     * onStop does not save a second time after that page has saved progress.
     */
    private var shouldSaveOfflineProgress: Boolean = true

    private val navigator: OnlineCourseElementNavigator by lazy {
        // The cast throws if the host activity does not implement OnlineCourseElementNavigator.
        // Because the property is lazy, that only happens on the first navigation.
        requireActivity() as OnlineCourseElementNavigator
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root.rootView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first, so presenter.start is called again each
        // time the fragment returns to the foreground.
        start()
    }

    override fun onStop() {
        binding.webView.loadUrl("blank")
        // Progress is skipped here once the offline results page has already saved it.
        if (shouldSaveOfflineProgress) {
            saveOfflineProgress()
        }
        super.onStop()
    }

    private fun initWebView() {
        binding.webView.apply {
            // The cache and history are cleared before any configuration, so a new fragment does
            // not reuse pages from an earlier course.
            clearCache(true)
            clearHistory()
            setupSettings()
            setupCookies()
            setupDownloadListener(context)
            setWebViewClient()
            webChromeClient = activity?.let(::RusticiChromeClient)
        }
    }

    private fun WebView.setupSettings(): WebSettings =
        settings.apply {
            javaScriptEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            domStorageEnabled = true
            setSupportMultipleWindows(true)
            loadWithOverviewMode = true
            allowContentAccess = true
            // Content and file access are allowed, but the two settings below stop file URLs from
            // reading other files or other origins.
            allowFileAccess = true
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = false
        }

    private fun WebView.setupCookies() {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
    }

    private fun WebView.setupDownloadListener(context: Context) {
        val downloadManager =
            activity?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        setDownloadListener(OnlinePlayerDownloadListener(context, downloadManager))
    }

    private fun WebView.setWebViewClient() {
        webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                    // A URL such as ".../course/close" is intercepted: returning true cancels that
                    // load and moves on. A null URL or any other URL returns false, so the WebView
                    // loads it itself.
                    return if (url?.endsWith("/course/close") == true) {
                        navigateToNextCourseElement()
                        true
                    } else {
                        false
                    }
                }

                override fun onPageFinished(view: WebView, weburl: String) {
                    // Only a finished load of the offline results page triggers this. The flag is
                    // cleared before saving so that a later onStop does not save again.
                    if (!weburl.endsWith("offline-results.html")) return

                    shouldSaveOfflineProgress = false
                    saveOfflineProgress {
                        navigateToNextCourseElement()
                    }
                }
            }
    }

    private fun saveOfflineProgress(onComplete: () -> Unit = {}) {
        // The two reads are nested, so runtimeXml is only read after configurationJs arrives.
        // evaluateJavascript returns JSON, so each string is decoded from its quoted form. Any
        // failure is swallowed by runCatching, including a missing key that comes back as null and
        // cannot decode as a String. onComplete still runs in that case.
        binding.webView.evaluateJavascript("window.localStorage.configurationJs") { configurationJs ->
            binding.webView.evaluateJavascript("window.localStorage.runtimeXml") { runtimeXml ->
                runCatching {
                    val decodedConfigurationJs = Json.decodeFromString<String>(configurationJs)
                    // Decode the JSON-encoded JavaScript string result
                    val decodedRuntimeXml = Json.decodeFromString<String>(runtimeXml)
                    presenter.update(decodedConfigurationJs, decodedRuntimeXml)
                }
                onComplete()
            }
        }
    }

    private fun start(presenter: CourseElementPresenter = this.presenter) {
        // These !! operators throw if the fragment was not created through newInstance, which is
        // the method that fills these keys.
        val attemptId = arguments!!.getString(KEY_ATTEMPT_ID)!!.toId<Attempt>()
        val courseId = arguments!!.getString(KEY_COURSE_ID)!!.toId<RusticiCourse>()
        presenter.start(attemptId, courseId)
    }

    private fun setUiModel(uiModel: RusticiCourseElementUiModel) {
        when (uiModel) {
            is RusticiCourseElementUiModel.Content -> {
                val launchLink = uiModel.launchLink
                // Each Content model reloads the WebView with its launch link.
                binding.webView.loadUrl(launchLink)
            }

            is RusticiCourseElementUiModel.Error -> closeWithError(uiModel.message)
        }
    }

    private fun closeWithError(message: String) {
        // The dialog cannot be cancelled, so its OK button, which moves on to the next element, is
        // the only way out.
        AlertDialog.Builder(binding.webView.context)
            .setTitle(R.string.error)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _: DialogInterface, _: Int ->
                navigateToNextCourseElement()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun navigateToNextCourseElement() {
        val courseElementId =
            arguments!!.getString(KEY_COURSE_ELEMENT_ID)!!
        // The navigator receives the raw string id, not a typed Id.
        navigator.onNext(courseElementId)
    }

    public companion object {
        private const val KEY_ATTEMPT_ID = "attemptId"
        private const val KEY_COURSE_ELEMENT_ID = "courseElementId"
        private const val KEY_COURSE_ID = "courseId"

        public fun newInstance(
            attemptId: Id<Attempt>,
            courseElementId: Id<CourseElement>,
            courseId: Id<RusticiCourse>,
        ): CourseElementFragment =
            CourseElementFragment().apply {
                // Ids are stored as raw strings. start and navigateToNextCourseElement read them
                // back with the same keys.
                arguments =
                    bundleOf(
                        KEY_ATTEMPT_ID to attemptId.raw,
                        KEY_COURSE_ELEMENT_ID to courseElementId.raw,
                        KEY_COURSE_ID to courseId.raw,
                    )
            }
    }
}
