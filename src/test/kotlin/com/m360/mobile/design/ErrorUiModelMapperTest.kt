/*
 * Maps M360Error kinds and named string resources to ErrorUiModel values, each with a drawable and
 * resolved English texts. Strings resolve through the resources context set before each test. The
 * last test swaps the global ColorCustomizer and checks that Colors reads through it. It restores
 * the customizer in a finally block so other tests see the original colors.
 */
package com.m360.mobile.design

import com.m360.test.KoinRule
import org.junit.Rule
import androidx.test.core.app.ApplicationProvider
import com.m360.android.design.R
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.ui.setResourcesContext
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorUiModelMapperTest {
    @get:Rule
    val koin = KoinRule()

    private val mapper = ErrorUiModelMapper()

    /**
     * Without this, the mapper has no context to resolve string names against.
     */
    @Before
    fun setUp() = setResourcesContext(ApplicationProvider.getApplicationContext())

    @Test
    fun `each kind of error gets its own image and texts, which named strings replace`() {
        assertEquals(
            ErrorUiModel(R.drawable.ic_error_network, "No connection", "Check your internet connection and try again.", "Retry"),
            mapper.mapError(M360Error.Network(IOException("down"))),
        )
        // Only the image and title are checked here, not the message or action.
        val technical = mapper.mapError(M360Error.Technical(IllegalStateException()))
        assertEquals(R.drawable.ic_error_technical to "Technical error", technical.image to technical.title)

        // With null in the second place, the title stays the business default, while the name in
        // the third place supplies the message.
        val business = mapper.mapError(M360Error.Business("error_generic_message"), null, "error_generic_message")
        assertEquals(R.drawable.ic_error_business, business.image)
        assertEquals("Action not possible" to "Please try again later.", business.title to business.message)
    }

    @Test
    fun `a named error takes its texts from their names and keeps its action`() {
        val action = {}
        // The first name becomes the message and the second the title, which is why "No
        // connection" is the title here.
        val model = mapper.mapToUiModel("error_generic_message", "error_network_title", actionNameRes = "retry", action = action)

        assertEquals("No connection" to "Please try again later.", model.title to model.message)
        assertEquals("Retry", model.actionLabel)
        // The action is passed through as the same instance, not wrapped.
        assertSame(action, model.onActionClicked)
    }

    @Test
    fun `a color customizer changes the colors the design system reads`() {
        // The colors are captured before customizing, so restoring the default can be checked
        // against them.
        val brand = Colors.brand
        val white = Colors.backgroundWhite
        // Only "brand" is changed, and every other name gets its input color back.
        ColorCustomizer.default = object : ColorCustomizer {
            override fun customize(name: String, color: M360Color) =
                if (name == "brand") M360Color(0xFF000001, 0xFF000002) else color
        }
        // ColorCustomizer.default is global, so finally resets it even when an assertion fails.
        try {
            assertEquals(M360Color(0xFF000001, 0xFF000002), Colors.brand)
            assertEquals(white, Colors.backgroundWhite)
        } finally {
            ColorCustomizer.default = object : ColorCustomizer {}
        }
        // Colors reads through the current customizer on each access instead of caching, so
        // restoring the default brings the original brand color back.
        assertEquals(brand, Colors.brand)
    }
}
