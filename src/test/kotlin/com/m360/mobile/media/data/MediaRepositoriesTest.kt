/*
 * Checks the media repositories against an ApiStandIn. The test fetches a media and downloads its
 * content twice. It downloads again with a newer modification time, then closes the ApiStandIn and
 * reads from the cache. Koin supplies both repositories, and setUp must store a session for the
 * ApiStandIn's URL before either is used. Downloads are counted by path in the ApiStandIn's
 * request log.
 */
package com.m360.mobile.media.data

import com.m360.mobile.account.AccountTestApp
import com.m360.mobile.media.core.boundary.MediaContentRepository
import com.m360.mobile.media.core.boundary.MediaRepository
import com.m360.mobile.util.Timestamp
import com.m360.mobile.util.getOrThrow
import com.m360.mobile.util.toId
import com.m360.stub.ApiStandIn
import com.m360.test.KoinRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform.getKoin
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaRepositoriesTest {
    @get:Rule
    val koin = KoinRule()

    private val standIn = ApiStandIn()

    @Before
    fun setUp() = AccountTestApp(standIn.url).storeSession()

    @After
    fun closeStandIn() = standIn.close()

    /**
     * These are getters, not vals, so each read asks Koin again and uses the module that the
     * KoinRule set up for the running test.
     */
    private val medias get() = getKoin().get<MediaRepository>()
    private val contents get() = getKoin().get<MediaContentRepository>()
    private fun downloads() = standIn.requests.count { it.path == "/medias/get/pdfs/media-pdf" }

    @Test
    fun `an up-to-date copy is not downloaded again, a changed media is, and an unreachable API falls back to the cache`() = runBlocking {
        // The media is fetched with a zero freshness. A zero freshness is never fresh enough (see
        // TimestampTest).
        val media = medias.getMedia("media-pdf".toId(), Duration.ZERO).getOrThrow()
        val first = contents.downloadMediaContent(media).getOrThrow().local!!
        // A second download of the same media returns the same local file without calling the
        // endpoint, so the count stays at 1.
        assertEquals(first, contents.downloadMediaContent(media).getOrThrow().local)
        assertEquals(1, downloads())

        // Adding one millisecond to modifiedAt makes the stored copy out of date, which gives a
        // new file path and a second request.
        val changed = contents.downloadMediaContent(media.copy(modifiedAt = Timestamp(media.modifiedAt.milliseconds + 1))).getOrThrow().local!!
        assertNotEquals(first.filePath, changed.filePath)
        assertEquals(2, downloads())

        // With the ApiStandIn closed, the media fetched earlier still resolves. An id never
        // fetched has nothing to fall back on, so it comes back as Either.Second.
        standIn.close()
        val cached = medias.getMedia("media-pdf".toId(), Duration.ZERO)
        assertEquals("Safety guide", cached.getOrThrow().name)
        assertTrue(medias.getMedia("media-never-seen".toId(), Duration.ZERO) is com.m360.mobile.util.Either.Second)
    }
}
