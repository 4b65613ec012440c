/*
 * Shows a PDF viewer screen in Compose, driven by a UI model that is loading, failed, or holding
 * content with a uri. For content, openPdfRenderer builds one PdfRender per uri and context. If
 * construction throws, the screen shows a generic error placeholder with retry instead. The
 * private PdfViewer lists pages in a LazyColumn. Each page is sized to the column width times a
 * shared zoom and shifted by a shared pan offset, both set by transform gestures. Each page loads
 * its bitmap when it enters composition and disposes it when it leaves.
 */
package com.m360.android.media.ui.viewer.pdf

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.m360.android.design.compose.placeholder.ErrorPlaceholderView
import com.m360.android.design.compose.placeholder.LoadingView
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.util.extensions.accessibilityId
import com.m360.mobile.design.ErrorUiModel
import com.m360.mobile.util.Either
import com.m360.mobile.util.Failure
import com.m360.mobile.util.Success
import kotlin.math.roundToInt

@Composable
internal fun PdfViewer(
  uiModel: PdfViewerUiModel,
  context: Context,
  onBack: () -> Unit,
  onShare: () -> Unit,
  onRetry: () -> Unit,
) {
  M360Theme {
    // The Row is drawn after the content, so the back and share buttons stay on top of the pages,
    // placeholder or spinner.
    Box(contentAlignment = Alignment.TopStart) {
      when (uiModel) {
        is PdfViewerUiModel.Content -> openPdfRenderer(uiModel.uri, context)
          .onFirst { PdfViewer(it) }
          .onSecond { ErrorPlaceholderView(error = ErrorUiModel.generic.copy(message = it.message.orEmpty()), onRetry = onRetry) }
        is PdfViewerUiModel.Error -> ErrorPlaceholderView(error = uiModel.error, onRetry = onRetry)
        PdfViewerUiModel.Loading -> LoadingView(Modifier.align(Alignment.Center))
      }

      Row(
        modifier = Modifier
          .fillMaxWidth()
          .align(Alignment.TopCenter),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
      ) {
        BackButton(onClick = onBack)
        // Loading and error states show only the back button.
        if (uiModel is PdfViewerUiModel.Content && uiModel.isShareable) {
          ShareButton(onClick = onShare)
        }
      }
    }
  }
}

@Composable
private fun openPdfRenderer(
  uri: Uri,
  context: Context,
): Either<PdfRender, Throwable> {
  // Because the result is remembered, a Failure is also kept and returned again on recomposition
  // until uri or context changes.
  val pdfRender: Either<PdfRender, Throwable> = remember(uri, context) {
    try {
      Success(PdfRender(uri, context))
    } catch (e: Throwable) {
      Failure(e)
    }
  }
  // The renderer is remembered per uri and context, and only a success registers disposal; the
  // effect keyed on the renderer disposes it when it is replaced or when this call leaves
  // composition.
  pdfRender.onFirst { renderer -> DisposableEffect(renderer) { onDispose { renderer.dispose() } } }
  return pdfRender
}

@Composable
private fun BackButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) = IconButton(onClick = onClick, modifier = modifier.accessibilityId("back").statusBarsPadding().size(48.dp)) {
  Icon(Icons.Default.ArrowBack, contentDescription = null)
}

@Composable
private fun ShareButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) = IconButton(onClick = onClick, modifier = modifier.accessibilityId("share").statusBarsPadding().size(48.dp)) {
  Icon(Icons.Default.Share, contentDescription = null)
}

@Composable
private fun PdfViewer(render: PdfRender) {
  // Every page reads the same zoom and move, so one gesture scales and shifts all pages together.
  var zoom by remember { mutableStateOf(1f) }
  var move by remember { mutableStateOf(Offset.Zero) }
  LazyColumn(
    modifier = Modifier
      .accessibilityId("pdfView")
      .fillMaxSize()
      .background(M360Theme.colors.backgroundAlabaster)
      .pointerInput(Unit) {
        detectTransformGestures { _, pan, gestureZoom, _ ->
          zoom *= gestureZoom
          // For example, a zoom of 2.5 times a gesture factor of 1.6 gives 4.0, which is clamped
          // to 3.
          zoom = zoom.coerceIn(0.5f, 3f)
          // At or below 1x the pan resets to zero, which recenters pages after zooming out; pan
          // only accumulates while enlarged.
          move = if (zoom <= 1f) Offset.Zero else move + pan
        }
      },
    contentPadding = PaddingValues(vertical = 16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    items(render.pageCount) { index ->
      // Centers the page and shifts it by the current pan offset.
      val align = remember {
        object : Alignment {
          /**
           * The object is remembered without keys but reads move at layout time, so it uses the
           * current pan. For example, with space 1000 px, page 1500 px and move.x 100, x is -250 +
           * 100 = -150.
           */
          override fun align(size: IntSize, space: IntSize, layoutDirection: LayoutDirection): IntOffset {
            val centerX = (space.width - size.width) / 2
            val centerY = (space.height - size.height) / 2
            return IntOffset(centerX + move.x.roundToInt(), centerY + move.y.roundToInt())
          }
        }
      }
      BoxWithConstraints(
        Modifier
          .fillMaxWidth()
          .padding(horizontal = 16.dp),
        contentAlignment = align,
      ) {
        // Pages are looked up by the item index, so pageCount must not exceed the size of
        // pageLists.
        val page = render.pageLists[index]
        val density = LocalDensity.current
        // Width is in pixels: the column width minus 32 dp padding, times zoom. For example, 1000
        // px at zoom 1.5 gives 1500 px, and a ratio of 0.75 then gives a height of 2000 px.
        val width = constraints.maxWidth * zoom
        val height = width.div(page.dimension.ratio)
        val size = with(density) { DpSize(width.toDp(), height.toDp()) }
        // Keyed on Unit, so each item loads its page once on entering composition and frees it
        // when scrolled out.
        DisposableEffect(Unit) {
          page.load()
          onDispose { page.dispose() }
        }
        // requiredSize lets a zoomed card exceed the row's width, so the alignment can push it
        // past both edges.
        Card(modifier = Modifier.requiredSize(size)) {
          // Until load emits a bitmap the value is null and the card stays empty.
          page.pageContent.collectAsState().value?.asImageBitmap()?.let { pdf ->
            Image(
              bitmap = pdf,
              contentDescription = "Pdf page number: $index",
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.FillBounds,
            )
          }
        }
      }
    }
  }
}
