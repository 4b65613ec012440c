/*
 * Checks that a value one AndroidSettings instance writes can be read by a second instance on the
 * same context. Unset keys read as false for a boolean and null for a string.
 */
package com.m360.mobile.util.settings

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.m360.test.KoinRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidSettingsTest {
    @get:Rule
    val koin = KoinRule()

    @Test
    fun `a value written by one instance is read by another`() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val writer = AndroidSettings(context)
        assertFalse(writer.readBool("shared_mode"))
        assertNull(writer.readString("player_version"))

        writer.write("shared_mode", true)
        writer.write("player_version", "1.2")

        // A fresh instance on the same context sees both values, so they are not held only in the
        // writer object.
        val reader = AndroidSettings(context)
        assertTrue(reader.readBool("shared_mode"))
        assertEquals("1.2", reader.readString("player_version"))
    }
}
