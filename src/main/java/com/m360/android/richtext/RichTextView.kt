/*
 * Renders a list of rich-text elements top to bottom in a Compose column, handing each element
 * kind to its own composable: paragraphs, code blocks, tables, embedded medias and external
 * images. A presenter kept in a view model is started with the ids of the media elements. Its ui
 * model list is collected as state so each media element can look up its preview by id. Navigators
 * and the media viewer launcher come from Koin, most of them built with the activity found by
 * walking the context's wrapper chain. Paragraph text is built by pushing one style or link per
 * format, appending the text, then popping the same count.
 */
package com.m360.android.richtext

import android.app.Activity
import android.content.ContextWrapper
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.m360.android.design.compose.theme.M360Theme
import com.m360.android.media.ui.MediaSharingNavigator
import com.m360.android.util.extensions.accessibilityId
import com.m360.android.util.presenterInViewModel
import com.m360.mobile.group.navigation.GroupNavigation
import com.m360.mobile.group.navigation.GroupNavigator
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.richtext.RichTextElement
import com.m360.mobile.richtext.RichTextFormat
import com.m360.mobile.richtext.RichTextMediaPresenter
import com.m360.mobile.richtext.RichTextMediaUiModel
import com.m360.mobile.richtext.navigation.RichTextNavigation
import com.m360.mobile.richtext.navigation.RichTextNavigator
import com.m360.mobile.user.navigation.UserNavigation
import com.m360.mobile.user.navigation.UserNavigator
import com.m360.mobile.util.Id
import com.m360.mobile.util.log.Logger
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/** activity-compose 1.9.3 has no LocalActivity: the activity the composition's context wraps. */
private object LocalActivity {
    /**
     * The walk follows each ContextWrapper to its baseContext and stops when a context is not a
     * wrapper; the first Activity met is returned, or null when the chain holds none.
     */
    val current: Activity?
        @Composable get() = generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
            .firstNotNullOfOrNull { it as? Activity }
}

/**
 * The play button's height is its width divided by this ratio, so a 72dp wide button is about
 * 49.7dp high.
 */
private const val PLAY_BUTTON_RATIO = 1.45F
/**
 * Share of the available box width given to the play button, so a 360dp wide box gives a 72dp wide
 * button.
 */
private const val PLAY_BUTTON_WIDTH_FACTOR = 0.20F

/**
 * Elements are drawn in list order. maxLines limits each paragraph on its own, not the view as a
 * whole, and showControls reaches only media previews. Element kinds with no branch below are
 * logged and draw nothing.
 */
@Composable
fun RichTextView(
    richText: List<RichTextElement>,
    modifier: Modifier = Modifier,
    showControls: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
) {
    // May be null; media clicks are then dropped by the let guard below, and the injected
    // navigators receive a null parameter.
    val activity = LocalActivity.current

    val mediaSharingNavigator = koinInject<MediaSharingNavigator> { parametersOf(activity) }
    val mediaViewerLauncher = koinInject<MediaViewerLauncher>()

    // The presenter is started with the media ids in element order, and its only binding forwards
    // each sharing navigation it emits to the sharing navigator.
    val presenter = presenterInViewModel(
        createPresenter = { scope -> get<RichTextMediaPresenter> { parametersOf(scope) } },
        startPresenter = {
            start(richText.filterIsInstance<RichTextElement.Media>().map { media -> media.mediaId })
        },
        bindings = listOf<suspend (RichTextMediaPresenter) -> Unit> {
            it.mediaSharingNavigation.collect { navigation ->
                mediaSharingNavigator.navigate(navigation)
            }
        },        // One presenter per list of medias: two views of other medias on a screen don't share one.
        key = "RichTextMediaPresenter" + richText.filterIsInstance<RichTextElement.Media>().map { it.mediaId },
    )

    // A media element whose model is not yet in this list draws nothing until the presenter emits
    // it and recomposition runs.
    val richTextMedias by presenter.uiModel.collectAsState()

    val navigator = koinInject<RichTextNavigator> { parametersOf(activity) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each branch adds its children straight into the column, so element order is the vertical
        // order on screen.
        richText.forEach { element ->
            when (element) {
                is RichTextElement.Paragraph -> RichTextParagraph(element, maxLines)
                is RichTextElement.Code -> RichTextCode(element)
                is RichTextElement.Media ->
                    RichTextMedia(
                        element,
                        richTextMedias,
                        showControls,
                        presenter::onMediaShared,
                    ) { mediaId, externalId ->
                        activity?.let {
                            // externalId is the element's link: when present the viewer is opened
                            // by that url, otherwise by the media id.
                            if (externalId != null) {
                                mediaViewerLauncher.launchMediaViewerByUrl(it, externalId)
                            } else {
                                mediaViewerLauncher.launchMediaViewerById(it, mediaId)
                            }
                        }
                    }
                is RichTextElement.Table -> RichTextTable(element) {
                    // The table's html travels with the navigation, so the target screen needs
                    // nothing else to show the table.
                    navigator.navigate(RichTextNavigation.RichTextTable(it))
                }
                is RichTextElement.ExternalMedia -> RichTextExternalMedia(element)
                else -> Logger.debug("RichTextView") { "Ignore element: $element" }
            }
        }
    }
}

/**
 * A null alignment centers the image. With a size the image gets that exact width and height in
 * dp; without one it fills the width and wraps its height. The play button is drawn over the
 * image's center.
 */
@Composable
private fun ColumnScope.RichTextExternalMedia(element: RichTextElement.ExternalMedia) {
    BoxWithConstraints(
        modifier = Modifier
            .align(element.format.alignment.toHorizontalAlignment())
            .padding(vertical = 8.dp),
    ) {
        AsyncImage(
            model = element.url,
            contentDescription = "image",
            modifier = with(Modifier) {
                // Inside run, width and height are the size's own values, while the calls chain
                // from Modifier through with; a null size falls through to the elvis branch.
                element.size?.run {
                    width(width.dp).height(height.dp)
                } ?: fillMaxWidth().wrapContentHeight()
            },
        )

        if (element.hasPlayButton) {
            // maxWidth is the box's constraint, not the drawn image's width: a 300dp constraint
            // gives a 60dp wide, about 41.4dp high button even when a fixed size makes the image
            // smaller.
            val playButtonWidth = maxWidth * PLAY_BUTTON_WIDTH_FACTOR
            val playButtonHeight = playButtonWidth / PLAY_BUTTON_RATIO
            Image(
                painter = painterResource(id = R.drawable.image_video_play_button),
                contentDescription = "play button",
                modifier = Modifier.align(Alignment.Center)
                    .width(playButtonWidth)
                    .height(playButtonHeight),
            )
        }
    }
}

@Composable
private fun RichTextMedia(
    media: RichTextElement.Media,
    richTextMedias: List<RichTextMediaUiModel>,
    showControls: Boolean,
    onShare: (Id<Media>) -> Unit,
    modifier: Modifier = Modifier,
    onClick: (mediaId: String, externalId: String?) -> Unit,
) {
    // Matching compares the model id's raw string with the element's mediaId; with no match the
    // function returns before drawing anything.
    val model = richTextMedias.find { it.id.raw == media.mediaId } ?: return
    // showControls is passed last by position, after the named arguments.
    RichTextMediaPreviewComposeView(
        model = model,
        onClick = { onClick(media.mediaId, media.link) },
        onShare = onShare,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        showControls,
    )
}

@Composable
private fun RichTextCode(code: RichTextElement.Code) {
    // The first padding, applied before the background, acts as an outer margin; the 12dp padding
    // after it insets the text inside the rounded background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 16.dp)
            .background(
                color = M360Theme.colors.backgroundGallery,
                shape = RoundedCornerShape(4.dp),
            )
            .padding(12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = code.code,
            color = M360Theme.colors.foregroundNeutralDefault,
            fontSize = 14.sp,
            fontFamily = FontFamily.Monospace,
            lineHeight = 20.sp,
        )
    }
}

@Composable
private fun RichTextTable(
    table: RichTextElement.Table,
    onClick: (String) -> Unit = {},
) {
    // IntrinsicSize.Min fixes the row height to its tallest child, which lets the 1dp divider's
    // fillMaxHeight match the icon and label. The whole row is clickable and sends the table's
    // html.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(
                color = M360Theme.colors.backgroundSurfaceDefault,
                shape = RoundedCornerShape(8.dp),
            )
            .border(
                width = 1.dp,
                color = M360Theme.colors.borderBrandDefault,
                shape = RoundedCornerShape(8.dp),
            )
            .clickable { onClick(table.html) }
            .accessibilityId("tableThumbnailView"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .background(
                    color = M360Theme.colors.backgroundBrandSubtleDefault,
                    shape = RoundedCornerShape(topStart = 8.dp, bottomStart = 8.dp),
                ),
        ) {
            Image(
                modifier = Modifier.padding(24.dp),
                painter = painterResource(R.drawable.rich_text_table_icon),
                contentDescription = "Open table",
            )
        }

        // Vertical 1dp divider between the icon block and the label.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(1.dp)
                .background(M360Theme.colors.borderBrandDefault),
        )

        Text(
            text = stringResource(R.string.rich_text_table_text),
            modifier = Modifier.padding(16.dp),
            color = M360Theme.colors.borderBrandDefault,
            style = M360Theme.typography.label,
        )
    }
}

@Composable
private fun RichTextParagraph(paragraph: RichTextElement.Paragraph, maxLines: Int) {
    val activity = LocalActivity.current

    // Both navigators are injected again for each paragraph, with the activity as parameter.
    val userNavigator = koinInject<UserNavigator> { parametersOf(activity) }
    val groupNavigator = koinInject<GroupNavigator> { parametersOf(activity) }

    val richTextColors = RichTextColors(
        M360Theme.colors.backgroundGallery,
        M360Theme.colors.foregroundNeutralDefault,
        M360Theme.colors.buttonPrimary,
    )

    // Keyed on both navigators, so the same lambda is reused across recompositions and the
    // annotated string's mention listeners keep a stable callback. Group mentions open the group
    // screen; every other mention opens a user profile.
    val onClick: (id: String, isGroup: Boolean) -> Unit =
        remember(groupNavigator, userNavigator) {
            { id: String, isGroup: Boolean ->
                if (isGroup) {
                    groupNavigator.navigate(GroupNavigation.Group(id))
                } else {
                    userNavigator.navigate(UserNavigation.Profile(id))
                }
            }
        }

    Text(
        text = paragraph.toAnnotatedString(richTextColors, onClick),
        modifier = Modifier
            .padding(bottom = paragraph.bottomMargin.dp)
            .fillMaxWidth(),
        maxLines = maxLines,
    )
}

/**
 * The formats of all texts are gathered first because a paragraph has a single ParagraphStyle. For
 * example, one text carrying Alignment CENTER centers the whole paragraph. Span formats are then
 * applied per text inside that paragraph style.
 */
private fun RichTextElement.Paragraph.toAnnotatedString(
    richTextColors: RichTextColors,
    onClick: (id: String, isGroup: Boolean) -> Unit,
) = buildAnnotatedString {
    val accumulatedFormats = mutableListOf<RichTextFormat>()
    texts.forEach {
        accumulatedFormats.addAll(it.formats)
    }
    // Indent and Alignment formats are also applied again per text in applyFormat. There they push
    // an empty SpanStyle, which keeps the push and pop counts equal.
    val style = getParagraphStyle(accumulatedFormats)
    withStyle(style) {
        texts.forEach { paragraph ->
            appendTextWithStyle(paragraph, richTextColors, onClick)
        }
    }
}

private fun AnnotatedString.Builder.appendTextWithStyle(
    paragraph: RichTextElement.Paragraph.Text,
    richTextColors: RichTextColors,
    onClick: (id: String, isGroup: Boolean) -> Unit,
) {
    // Formats are pushed in list order and closed in reverse by the pops below. For [Bold, Link],
    // bold and the link both cover the text, and two pops close them.
    paragraph.formats.forEach { format ->
        applyFormat(format, richTextColors, onClick)
    }
    append(paragraph.text)
    // Every format pushes exactly one style or link
    repeat(paragraph.formats.size) {
        pop()
    }
}

/**
 * Returns the index that pushStyle or pushLink gives back; appendTextWithStyle does not use it.
 */
private fun AnnotatedString.Builder.applyFormat(
    format: RichTextFormat,
    richTextColors: RichTextColors,
    onClick: (id: String, isGroup: Boolean) -> Unit,
): Int {
    return when (format) {
        is RichTextFormat.Link -> handleLinks(format.url, richTextColors.linkColor)
        is RichTextFormat.Mention -> {
            handleMentions(format, richTextColors.linkColor, onClick)
        }
        else -> pushStyle(format.getSpanStyle(richTextColors))
    }
}

/**
 * The link gets no interaction listener, so Compose opens the url itself through the platform's
 * UriHandler when it is tapped.
 */
private fun AnnotatedString.Builder.handleLinks(
    url: String,
    linkColor: Color,
): Int {
    val stringAnnotation = LinkAnnotation.Url(
        url = url,
        styles = TextLinkStyles(
            style = SpanStyle(
                color = linkColor,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline,
            ),
        ),
    )
    return pushLink(stringAnnotation)
}

private fun AnnotatedString.Builder.handleMentions(
    mention: RichTextFormat.Mention,
    mentionColor: Color,
    onClick: (id: String, isGroup: Boolean) -> Unit,
): Int {
    // The listener takes over the tap, so the mention url is never opened as a web link. It only
    // feeds the extracted id to the navigation callback.
    val stringAnnotation = LinkAnnotation.Url(
        url = mention.url,
        styles = TextLinkStyles(
            style = SpanStyle(
                color = mentionColor,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline,
            ),
        ),
        linkInteractionListener = LinkInteractionListener {
            // A url such as one ending in ?id=42 yields "42"; when there is no id parameter the
            // tap is ignored.
            val id = mention.url.extractId() ?: return@LinkInteractionListener
            onClick(id, mention.isGroup)
        },
    )
    return pushLink(stringAnnotation)
}

/**
 * Reads only the query parameter named id and returns null when it is absent.
 */
private fun String.extractId(): String? =
    Uri.parse(this).getQueryParameter("id")

/**
 * Later formats override earlier ones: [Indent(20), Alignment(RIGHT), Indent(10)] gives a 10sp
 * first-line indent and right alignment. With neither format present, text is left aligned with no
 * indent.
 */
private fun getParagraphStyle(formats: List<RichTextFormat>): ParagraphStyle {
    var firstLine: TextIndent? = null
    var textAlign = TextAlign.Left
    formats.forEach {
        when (it) {
            is RichTextFormat.Indent -> firstLine = TextIndent(firstLine = it.indent.sp)
            is RichTextFormat.Alignment -> textAlign = it.alignment.toTextAlign()
            else -> {}
        }
    }
    return ParagraphStyle(textAlign = textAlign, textIndent = firstLine)
}

/**
 * The receiver is nullable: null and CENTER both center.
 */
private fun RichTextFormat.Align?.toHorizontalAlignment() =
    when (this) {
        RichTextFormat.Align.LEFT -> Alignment.Start
        RichTextFormat.Align.CENTER -> Alignment.CenterHorizontally
        RichTextFormat.Align.RIGHT -> Alignment.End
        else -> Alignment.CenterHorizontally
    }

/**
 * Exhaustive over the three values, so a new Align value stops this from compiling instead of
 * falling back silently.
 */
private fun RichTextFormat.Align.toTextAlign() =
    when (this) {
        RichTextFormat.Align.LEFT -> TextAlign.Left
        RichTextFormat.Align.CENTER -> TextAlign.Center
        RichTextFormat.Align.RIGHT -> TextAlign.Right
    }

/**
 * Formats handled elsewhere, such as Indent, Alignment, Link and Mention, land in the else branch
 * with an empty style, so pushing them has no visual effect.
 */
private fun RichTextFormat.getSpanStyle(colors: RichTextColors): SpanStyle =
    when (this) {
        RichTextFormat.Bold -> SpanStyle(fontWeight = FontWeight.Bold)
        RichTextFormat.Italic -> SpanStyle(fontStyle = FontStyle.Italic)
        RichTextFormat.Struck -> SpanStyle(textDecoration = TextDecoration.LineThrough)
        RichTextFormat.Underline -> SpanStyle(textDecoration = TextDecoration.Underline)
        is RichTextFormat.Code -> SpanStyle(
            fontFamily = FontFamily.Monospace,
            fontSize = 14.sp,
            background = colors.backgroundCodeColor,
            color = colors.foregroundCodeColor,
        )
        is RichTextFormat.Color -> SpanStyle(color = Color(color))
        is RichTextFormat.BackgroundColor -> SpanStyle(background = Color(color))
        is RichTextFormat.FontSize -> SpanStyle(fontSize = size.sp)
        else -> SpanStyle()
    }

/**
 * Draws the view for each list supplied by the preview parameter provider, inside the theme and a
 * surface with the app background.
 */
@Preview
@Composable
private fun RichTextViewPreview(
    @PreviewParameter(RichTextUiModelProvider::class) model: List<RichTextElement>,
) {
    M360Theme {
        Surface(modifier = Modifier.background(M360Theme.colors.backgroundApp)) {
            RichTextView(model)
        }
    }
}
