/*
 * Reads Activity intent extras by reified type and writes JSON-encoded ones. extra() defers
 * getExtra() to an unsynchronized lazy that first checks that the key exists. getExtra() picks a
 * getter by the requested class, and any type not matched there is decoded from the JSON string
 * that putSerializableExtra stores.
 */
package com.m360.android.util.extensions

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.m360.mobile.util.Id
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.io.Serializable
import kotlin.LazyThreadSafetyMode

inline fun <reified T> Activity.extra(extra: String) = lazy(LazyThreadSafetyMode.NONE) {
    // The check runs on first access, so a missing key fails here instead of yielding a default
    // such as false or Int.MIN_VALUE.
    check(intent.hasExtra(extra)) { "Extra $extra is required" }
    getExtra<T>(extra)
}

inline fun <reified T> Activity.getExtra(extra: String): T = when (T::class) {
    Boolean::class -> intent.getBooleanExtra(extra, false)
    Int::class -> intent.getIntExtra(extra, Int.MIN_VALUE)
    Long::class -> intent.getLongExtra(extra, Long.MIN_VALUE)
    Float::class -> intent.getFloatExtra(extra, Float.NaN)
    Double::class -> intent.getDoubleExtra(extra, Double.NaN)
    String::class -> intent.getStringExtra(extra)
    Id::class -> Id<Any>(intent.getStringExtra(extra)!!)
    else -> when {
        Parcelable::class.java.isAssignableFrom(T::class.java) -> {
            intent.getParcelableExtra<Parcelable>(extra)
        }
        Serializable::class.java.isAssignableFrom(T::class.java) -> {
            intent.getSerializableExtra(extra)
        }
        // Any other type is expected to be stored as a JSON string
        else -> try {
            val value = intent.getStringExtra(extra)
            // A missing string fails the non-null assertion, and a decoding
            // IllegalArgumentException is rethrown naming the extra and its class.
            Json.decodeFromString(Json.serializersModule.serializer<T>(), value!!)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("Extra $extra of class ${T::class} is not supported", e)
        }
    }
} as T

inline fun <reified T> Intent.putSerializableExtra(extra: String, value: T): Intent {
    return putExtra(extra, Json.encodeToString(Json.serializersModule.serializer<T>(), value))
}
