/*
 * Reads a SingleSelectionFilter.Type value from the activity's launch intent under a given extra
 * name, and serves as a zero-argument supplier. After requiring that the extra exists, it chooses
 * a getter by comparing the KClass of SingleSelectionFilter.Type with primitive, String and Id
 * classes. Otherwise it falls back to Parcelable, then Serializable, and finally JSON decoding of
 * a string extra.
 */
package com.m360.android.validations.filter.detail

import android.app.Activity
import android.os.Parcelable
import com.m360.mobile.util.Id
import com.m360.mobile.validations.core.entity.SingleSelectionFilter
import java.io.Serializable
import kotlin.reflect.KClass
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

class SingleSelectionFilterExtraReader(
    private val activity: Activity,
    private val extraName: String,
) : () -> SingleSelectionFilter.Type {

    override fun invoke(): SingleSelectionFilter.Type {
        // Fails with IllegalStateException before any read, so the false, MIN_VALUE and NaN
        // defaults below never represent an absent extra.
        check(activity.intent.hasExtra(extraName)) { "Extra $extraName is required" }
        val type: KClass<*> = SingleSelectionFilter.Type::class
        return when (type) {
            Boolean::class -> activity.intent.getBooleanExtra(extraName, false) as SingleSelectionFilter.Type
            Int::class -> activity.intent.getIntExtra(extraName, Int.MIN_VALUE) as SingleSelectionFilter.Type
            Long::class -> activity.intent.getLongExtra(extraName, Long.MIN_VALUE) as SingleSelectionFilter.Type
            Float::class -> activity.intent.getFloatExtra(extraName, Float.NaN) as SingleSelectionFilter.Type
            Double::class -> activity.intent.getDoubleExtra(extraName, Double.NaN) as SingleSelectionFilter.Type
            String::class -> activity.intent.getStringExtra(extraName) as SingleSelectionFilter.Type
            // getStringExtra returns null when the stored value is not a String, and the !! turns
            // that into a NullPointerException.
            Id::class -> Id<Nothing>(activity.intent.getStringExtra(extraName)!!) as SingleSelectionFilter.Type
            else -> when {
                // Parcelable is checked before Serializable, so a type implementing both is read
                // through getParcelableExtra.
                Parcelable::class.java.isAssignableFrom(type.java) ->
                    activity.intent.getParcelableExtra<Parcelable>(extraName) as SingleSelectionFilter.Type
                Serializable::class.java.isAssignableFrom(type.java) ->
                    activity.intent.getSerializableExtra(extraName) as SingleSelectionFilter.Type
                // Any other type is expected as a JSON string
                else -> try {
                    val value = activity.intent.getStringExtra(extraName)!!
                    // SerializationException from a bad string or an unknown serializer is an
                    // IllegalArgumentException, so the catch below wraps it with the extra name.
                    Json.decodeFromString(Json.serializersModule.serializer<SingleSelectionFilter.Type>(), value)
                } catch (e: IllegalArgumentException) {
                    throw IllegalArgumentException(
                        "Extra $extraName of class ${SingleSelectionFilter.Type::class} is not supported",
                        e,
                    )
                }
            }
        }
    }
}
