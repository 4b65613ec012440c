/*
 * Reads a MultipleSelectionFilter.Type value from the activity's launch intent under a given extra
 * name, and serves as a zero-argument function for callers that expect a supplier. It first
 * requires the extra to be present. It then picks a read strategy from the KClass of
 * MultipleSelectionFilter.Type: a primitive, String or Id getter, a Parcelable or Serializable
 * getter, or JSON decoding of a string extra. Each call reads the activity's current intent again.
 */
package com.m360.android.validations.filter.detail

import android.app.Activity
import android.os.Parcelable
import com.m360.mobile.util.Id
import com.m360.mobile.validations.core.entity.MultipleSelectionFilter
import java.io.Serializable
import kotlin.reflect.KClass
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class MultipleSelectionFilterExtraReader(
    private val activity: Activity,
    private val extraName: String,
) : () -> MultipleSelectionFilter.Type {

    override fun invoke(): MultipleSelectionFilter.Type {
        // Throws IllegalStateException when the extra is absent, so the defaults passed to the
        // getters below never stand in for a missing value.
        check(activity.intent.hasExtra(extraName)) { "Extra $extraName is required" }
        val type: KClass<*> = MultipleSelectionFilter.Type::class
        return when (type) {
            Boolean::class -> activity.intent.getBooleanExtra(extraName, false) as MultipleSelectionFilter.Type
            Int::class -> activity.intent.getIntExtra(extraName, Int.MIN_VALUE) as MultipleSelectionFilter.Type
            Long::class -> activity.intent.getLongExtra(extraName, Long.MIN_VALUE) as MultipleSelectionFilter.Type
            Float::class -> activity.intent.getFloatExtra(extraName, Float.NaN) as MultipleSelectionFilter.Type
            Double::class -> activity.intent.getDoubleExtra(extraName, Double.NaN) as MultipleSelectionFilter.Type
            String::class -> activity.intent.getStringExtra(extraName) as MultipleSelectionFilter.Type
            // The !! throws NullPointerException when the extra exists but does not hold a String,
            // because getStringExtra then returns null.
            Id::class -> Id<Nothing>(activity.intent.getStringExtra(extraName)!!) as MultipleSelectionFilter.Type
            else -> when {
                // isAssignableFrom also matches implementations and subclasses, and Parcelable is
                // tested first, so a type that implements both interfaces is read as a Parcelable.
                Parcelable::class.java.isAssignableFrom(type.java) ->
                    activity.intent.getParcelableExtra<Parcelable>(extraName) as MultipleSelectionFilter.Type
                Serializable::class.java.isAssignableFrom(type.java) ->
                    activity.intent.getSerializableExtra(extraName) as MultipleSelectionFilter.Type
                // Any other type is expected as a JSON string
                else -> try {
                    val value = activity.intent.getStringExtra(extraName)!!
                    // Uses the default Json configuration; both malformed input and a missing
                    // serializer raise SerializationException, which extends
                    // IllegalArgumentException and is therefore rewrapped below.
                    Json.decodeFromString(Json.serializersModule.serializer<MultipleSelectionFilter.Type>(), value)
                } catch (e: IllegalArgumentException) {
                    // Keeps the decode failure as the cause, so the underlying JSON error stays in
                    // the stack trace.
                    throw IllegalArgumentException(
                        "Extra $extraName of class ${MultipleSelectionFilter.Type::class} is not supported",
                        e,
                    )
                }
            }
        }
    }
}
