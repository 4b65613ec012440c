/*
 * Builds a VideoView with standard playback controls as the whole screen and picks its source from
 * the intent. A file path plays at once from a file uri. Otherwise a media id is resolved to a
 * stream url through the injected interactor in the lifecycle scope. A failed load shows a toast
 * and closes the screen.
 */
package com.m360.android.media.ui.viewer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.m360.android.R
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.interactor.LoadVideoMediaContentInteractor
import com.m360.mobile.util.Id
import com.m360.mobile.util.toId
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import java.io.File

/**
 * Plays a video media (its stream url, loaded by id) or a downloaded video file.
 */
class VideoPlayerActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MediaViewerLifecycleListener.instance?.let { lifecycle.addObserver(it) }
        val videoView = VideoView(this).also { it.setMediaController(MediaController(this)) }
        setContentView(videoView)
        val filePath = intent.getStringExtra(FILE_PATH_ARG)
        val mediaId = intent.getStringExtra(MEDIA_ID_ARG)
        // The file path wins when both extras are set. With neither extra, the view stays empty
        // and nothing plays.
        if (filePath != null) {
            play(videoView, Uri.fromFile(File(filePath)))
        } else if (mediaId != null) {
            // The lifecycle scope cancels the load if the activity is destroyed first, so a late
            // result is not played into a closed screen.
            lifecycleScope.launch {
                val request = LoadVideoMediaContentInteractor.Request(mediaId.toId())
                when (val response = get<LoadVideoMediaContentInteractor>().load(request)) {
                    is LoadVideoMediaContentInteractor.Response.Success -> play(videoView, Uri.parse(response.videoUrl))
                    is LoadVideoMediaContentInteractor.Response.Failure -> {
                        Toast.makeText(this@VideoPlayerActivity, R.string.error_media_load, Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Playback starts right after the source is set, without waiting for the user to press play.
     */
    private fun play(videoView: VideoView, uri: Uri) {
        videoView.setVideoURI(uri)
        videoView.start()
    }

    companion object {
        private const val MEDIA_ID_ARG = "MEDIA_ID_ARG"
        private const val FILE_PATH_ARG = "FILE_PATH_ARG"

        fun createIntent(context: Context, mediaId: Id<Media>): Intent =
            Intent(context, VideoPlayerActivity::class.java).putExtra(MEDIA_ID_ARG, mediaId.raw)

        fun createFileIntent(context: Context, filePath: String): Intent =
            Intent(context, VideoPlayerActivity::class.java).putExtra(FILE_PATH_ARG, filePath)
    }
}
