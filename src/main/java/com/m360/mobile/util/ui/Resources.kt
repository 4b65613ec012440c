/*
 * Looks up the app's strings and drawables by resource name through one process-wide context.
 * setResourcesContext must run before any lookup, or checkNotNull throws. setCurrentLocale swaps
 * that context for one with the new locale, so later lookups and number formatting use it.
 */
package com.m360.mobile.util.ui

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import java.text.NumberFormat
import java.util.Locale

private var resourcesContext: Context? = null

private val context: Context
    get() = checkNotNull(resourcesContext) { "No resources context set" }

/** The context whose resources [Strings] and [Drawables] read; kept up to date by the app. */
fun setResourcesContext(newContext: Context) {
    resourcesContext = newContext
}

fun setCurrentLocale(locale: Locale) {
    // Copies the configuration rather than changing the one the current context holds.
    val configuration = Configuration(context.resources.configuration).apply { setLocale(locale) }
    resourcesContext = context.createConfigurationContext(configuration)
}

/** The app's strings, by resource name. */
object Strings {
    operator fun get(id: String): String = context.getString(resId(id, "string"))

    fun format(id: String, vararg args: Any): String = context.getString(resId(id, "string"), *args)

    fun getRes(id: String): Int = resId(id, "string")

    /**
     * Formats with the context's first locale, so it follows setCurrentLocale rather than the
     * device default.
     */
    fun format(number: Int): String = NumberFormat.getInstance(context.resources.configuration.locales[0]).format(number)
}

/** The app's drawables, by resource name. */
object Drawables {
    fun getRes(id: String): Int = resId(id, "drawable")
}

/**
 * getIdentifier returns 0 for an unknown name; require turns that into an IllegalArgumentException
 * naming the type and the name.
 */
private fun resId(name: String, type: String): Int =
    context.resources.getIdentifier(name, type, context.packageName)
        .also { require(it != 0) { "No $type resource named $name" } }

/** Something that can show itself in an ImageView. */
interface Image {
    interface Listener {
        fun onSuccess() {}
        fun onError() {}
    }

    fun showInto(imageView: ImageView, listener: Listener? = null)
}

fun ImageView.setImage(image: Image?) {
    image?.showInto(this, null)
}
