/*
 * Builds remote content descriptors for media files, thumbnails, user, group, course and path
 * images, sheet PDFs, Rustici packages and video streams. Each descriptor pairs a URL with an
 * authentication mode, and sometimes a resizing hint. Base URLs, the access token and the content
 * language are computed properties, so every call reads the current config and login state. Most
 * URL paths come from helper objects such as ImageMedia or UserMedia, given the matching base URL.
 * The two `MediaType` switches return null for the types they list as having no URL.
 */
package com.m360.mobile.media.data.api.url

import com.m360.mobile.company.core.entity.Company
import com.m360.mobile.media.core.entity.Media
import com.m360.mobile.media.core.entity.MediaContent
import com.m360.mobile.media.core.entity.MediaType
import com.m360.mobile.media.core.entity.SimpleMedia
import com.m360.mobile.util.Id
import com.m360.mobile.util.LocaleRepository
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.network.AuthenticationDelegate
import com.m360.mobile.util.network.UrlConfigProvider

class MediaContentUrlProvider(
    private val authenticationDelegate: AuthenticationDelegate,
    private val urlConfigProvider: UrlConfigProvider,
    private val localeRepository: LocaleRepository,
) {
    /**
     * Null when `apiTokens` is null; otherwise the access token as it is at the moment of the
     * call, so callers building several descriptors may see different tokens after a refresh.
     */
    private val authToken get() = authenticationDelegate.apiTokens?.accessToken
    /**
     * Read only by `getSheetPdf`, so sheet PDFs follow whatever content language is current at
     * call time.
     */
    private val currentContentLanguage get() = localeRepository.getCurrentContentLanguage()
    /**
     * The general API base, used only for Rustici zip files and sheet PDFs; every other media URL
     * here uses `mediaApiUrl`.
     */
    private val apiUrl get() = urlConfigProvider.urlConfig.apiUrl
    private val mediaApiUrl get() = urlConfigProvider.urlConfig.mediaApiUrl
    /**
     * Used only by `getVideo` for the streaming playlist.
     */
    private val mediaAppUrl get() = urlConfigProvider.urlConfig.mediaAppUrl
    /**
     * Used only in the Video branch of `getMediaContent(Media)`, where `VideoMedia` may prefer it
     * over `mediaApiUrl`.
     */
    private val videoBaseUrl get() = urlConfigProvider.urlConfig.videoDownloadUrl

    /**
     * Each read builds a new descriptor, capturing the token and `apiUrl` current at that moment.
     */
    val rusticiPlayerZipFile: MediaContent.Remote
        get() = MediaContent.Remote(
            url = RusticiMedia.getPlayerZipFile(apiUrl),
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    fun getRusticiCourseZipFile(courseId: String, lang: String): MediaContent.Remote =
        MediaContent.Remote(
            url = RusticiMedia.getCourseZipFile(apiUrl, courseId, lang),
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    /**
     * Wraps a token-authenticated remote source in a full `MediaContent`, with `local` left null.
     * The path is appended after a slash, so `mediaPath` "a/b" gives "<mediaApiUrl>/a/b".
     */
    fun getMediaContent(mediaPath: String, mediaId: Id<Media>): MediaContent =
        MediaContent(
            entityId = mediaId,
            remote = MediaContent.Remote(
                url = "$mediaApiUrl/$mediaPath",
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            ),
            local = null,
        )

    /**
     * Returns only the remote part, keyed on `internalMediaId`. It is null for hosted or embedded
     * types listed in the last branch.
     */
    fun getMediaContent(media: Media): MediaContent.Remote? =
        when (media.mediaType) {
            MediaType.Image -> MediaContent.Remote(
                url = ImageMedia.getImageUrl(mediaApiUrl, media.internalMediaId, media.companyId),
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            // All document-like types share `getFileContentUrl`, which picks the PDF or raw-file
            // endpoint.
            MediaType.Pdf,
            MediaType.Excel,
            MediaType.Word,
            MediaType.Powerpoint,
            MediaType.Attachment,
                -> MediaContent.Remote(
                url = getFileContentUrl(media),
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            // The file URL depends on the media's available `videoFormats` and `extension`; see
            // `VideoMedia.getFileUrl` for the format choice and fallback.
            MediaType.Video -> MediaContent.Remote(
                url = VideoMedia.getFileUrl(
                    mediaApiUrl,
                    videoBaseUrl,
                    media.internalMediaId,
                    media.companyId,
                    media.videoFormats,
                    media.extension,
                ),
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            // These packages are addressed by the media's own `urlSuffix` rather than by id, for
            // example suffix "x/y" gives "<mediaApiUrl>/x/y".
            MediaType.Scorm,
            MediaType.StandardLearningContent,
                -> MediaContent.Remote(
                url = "$mediaApiUrl/${media.urlSuffix}",
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            MediaType.Dailymotion,
            MediaType.Youtube,
            MediaType.Slideshare,
            MediaType.Vimeo,
            MediaType.Embed,
            MediaType.Flash,
            MediaType.Googledoc,
            MediaType.Cheatsheet,
            MediaType.Googlesheets,
            MediaType.Googleslides,
            -> null
        }

    /**
     * A Pdf, or any document with `convertedToPdf` set, goes to the PDF endpoint. For example, a
     * Word media with `convertedToPdf` true gets the PDF URL, while the same media with it false
     * gets the raw file URL.
     */
    private fun getFileContentUrl(media: Media): String =
        if (media.mediaType == MediaType.Pdf || media.convertedToPdf) {
            PdfMedia.getFileUrl(mediaApiUrl, media.internalMediaId, media.companyId)
        } else {
            FileMedia.getFileUrl(mediaApiUrl, media.internalMediaId, media.companyId)
        }

    /**
     * Works on `SimpleMedia` and keys on `media.id`. Its null set differs from
     * `getMediaContent(Media)`: for example, Vimeo has no content URL but does get a thumbnail
     * here, while Excel gets content but no thumbnail.
     */
    fun getMediaThumbnail(
        media: SimpleMedia,
    ): MediaContent.Remote? {
        return when (media.mediaType) {
            MediaType.Image -> MediaContent.Remote(
                url = ImageMedia.getThumbnailUrl(mediaApiUrl, media.id, media.companyId),
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            MediaType.Pdf -> MediaContent.Remote(
                url = PdfMedia.getThumbnailUrl(mediaApiUrl, media.id, media.companyId),
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            MediaType.Excel,
            MediaType.Scorm,
            MediaType.StandardLearningContent,
            MediaType.Slideshare,
            MediaType.Flash,
            MediaType.Googledoc,
            MediaType.Cheatsheet,
            MediaType.Googlesheets,
            MediaType.Googleslides,
            -> null
            MediaType.Word,
            MediaType.Powerpoint,
            MediaType.Attachment,
            -> MediaContent.Remote(
                url = FileMedia.getThumbnailUrl(mediaApiUrl, media.id, media.companyId),
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            // Video and Vimeo both use the video endpoint with `thumbnail=true`, served by the
            // media API.
            MediaType.Video,
            MediaType.Vimeo,
            -> MediaContent.Remote(
                url = VideoMedia.getImageUrl(mediaApiUrl, media.id, media.companyId),
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
            // `self!!` throws a `NullPointerException` when the media has no `self` value. The URL
            // comes from the media itself, so no token is attached.
            MediaType.Dailymotion -> MediaContent.Remote(
                url = DailymotionMedia.getThumbnailUrl(media.self!!),
                authentication = MediaContent.Remote.Authentication.None,
            )
            // Same rule as Dailymotion: `self` must be non-null, and no authentication is
            // attached.
            MediaType.Youtube -> MediaContent.Remote(
                url = YoutubeMedia.getThumbnailUrl(media.self!!),
                authentication = MediaContent.Remote.Authentication.None,
            )
            MediaType.Embed -> MediaContent.Remote(
                url = EmbedMedia.getThumbnailUrl(mediaApiUrl, media.id, media.companyId),
                resizing = MediaContent.Resizing.Size,
                authentication = MediaContent.Remote.Authentication.Token(authToken),
            )
        }
    }

    /**
     * Builds the same URL as `getCertificateThumbnail`, and neither sets a resizing hint.
     */
    fun getAttachmentThumbnail(mediaId: Id<Media>, companyId: Id<Company>) =
        MediaContent.Remote(
            url = ImageMedia.getThumbnailUrl(mediaApiUrl, mediaId, companyId),
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    fun getCertificateThumbnail(mediaId: Id<Media>, companyId: Id<Company>) =
        MediaContent.Remote(
            url = ImageMedia.getThumbnailUrl(mediaApiUrl, mediaId, companyId),
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    /**
     * The only descriptor with `Resizing.Width`. No token is sent, and a null timestamp simply
     * drops the timestamp parameter.
     */
    fun getUserPortrait(userId: Id<*>, timestamp: Timestamp?) =
        MediaContent.Remote(
            url = UserMedia.getPortraitUrl(mediaApiUrl, userId, timestamp),
            resizing = MediaContent.Resizing.Width,
            authentication = MediaContent.Remote.Authentication.None,
        )

    fun getUserBanner(userId: Id<*>, timestamp: Timestamp?) =
        MediaContent.Remote(
            url = UserMedia.getBannerUrl(mediaApiUrl, userId, timestamp),
            authentication = MediaContent.Remote.Authentication.None,
        )

    /**
     * Group images carry the token, while group logos below are fetched without authentication.
     */
    fun getGroupImage(groupId: Id<*>, companyId: Id<Company>) =
        MediaContent.Remote(
            url = GroupMedia.getImageUrl(mediaApiUrl, groupId, companyId),
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    fun getGroupLogo(groupId: Id<*>, companyId: Id<Company>) =
        MediaContent.Remote(
            url = GroupMedia.getLogoUrl(mediaApiUrl, groupId, companyId),
            authentication = MediaContent.Remote.Authentication.None,
        )

    fun getCourseImage(courseId: Id<*>, companyId: Id<Company>) =
        MediaContent.Remote(
            url = CourseMedia.getImageUrl(mediaApiUrl, courseId, companyId),
            authentication = MediaContent.Remote.Authentication.None,
        )

    fun getPathImage(pathId: Id<*>, companyId: Id<Company>) =
        MediaContent.Remote(
            url = PathMedia.getImageUrl(mediaApiUrl, pathId, companyId),
            authentication = MediaContent.Remote.Authentication.None,
        )

    fun getPathLibraryImage(libraryImage: String) =
        MediaContent.Remote(
            url = PathMedia.getLibraryImageUrl(mediaApiUrl, libraryImage),
            authentication = MediaContent.Remote.Authentication.None,
        )

    /**
     * Unlike the other endpoints, this targets `apiUrl` and embeds the current content language.
     */
    fun getSheetPdf(sheetId: Id<*>, courseId: Id<*>) =
        MediaContent.Remote(
            url = SheetMedia.getPdfUrl(apiUrl, sheetId, courseId, currentContentLanguage),
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    /**
     * Same image URL as full-size `Image` media content, with size resizing and the token.
     */
    fun getCustomReactionImage(mediaId: Id<Media>, companyId: Id<Company>): MediaContent.Remote =
        MediaContent.Remote(
            url = ImageMedia.getImageUrl(mediaApiUrl, mediaId, companyId),
            resizing = MediaContent.Resizing.Size,
            authentication = MediaContent.Remote.Authentication.Token(authToken),
        )

    /**
     * Points to an HLS playlist on `mediaAppUrl`, built from the ids' string forms. A null
     * `companyId` is rendered as the text "null" in the path.
     */
    fun getVideo(mediaId: Id<Media>, companyId: Id<Company>?): MediaContent.Remote =
        MediaContent.Remote(
            url = "$mediaAppUrl/mediacache/_definst_/smil:cache0" +
                    "/$companyId/$mediaId.smil/playlist.m3u8",
            authentication = MediaContent.Remote.Authentication.None,
        )

    /**
     * The timestamp's milliseconds go into the `_` parameter, so each timestamp yields a distinct
     * URL; ids are written with `.raw`.
     */
    fun getVideoSubtitle(mediaId: Id<Media>, companyId: Id<Company>, timestamp: Timestamp): MediaContent.Remote =
        MediaContent.Remote(
            url = "$mediaApiUrl/medias/get/videos/${mediaId.raw}/transcript?company=${companyId.raw}&_=${timestamp.milliseconds}",
            authentication = MediaContent.Remote.Authentication.None,
        )
}
