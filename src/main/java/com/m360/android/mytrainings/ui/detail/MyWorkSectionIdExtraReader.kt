/*
 * Turns a named intent extra into a MyWorkSectionId and picks the read method from that type. The
 * choices are a primitive getter, a string, an Id wrapping a string, a Parcelable, a Serializable,
 * or as a last resort a JSON string decoded with kotlinx serialization. The reader is a function
 * object, so MyWorkDetailActivity passes it to lazy and the read happens on first use.
 */
package com.m360.android.mytrainings.ui.detail

import android.app.Activity
import android.os.Parcelable
import com.m360.mobile.mytrainings.core.entity.MyWorkSectionId
import com.m360.mobile.util.Id
import java.io.Serializable
import kotlin.reflect.KClass
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Reads the section id from the activity's intent extra named by extraName; an absent extra is an
 * error, never a default.
 */
class MyWorkSectionIdExtraReader(private val activity: Activity, private val extraName: String): () -> MyWorkSectionId {
  override fun invoke(): MyWorkSectionId {
    // The presence check comes first, so a missing extra fails with its name rather than as a cast
    // or decoding error further down.
    if (!activity.intent.hasExtra(extraName)) {
      throw IllegalStateException("Extra $extraName is required")
    }

    // The branch is chosen by the static class MyWorkSectionId, so only one arm can match; the
    // primitive defaults below are never returned because hasExtra was checked first.
    return when (MyWorkSectionId::class as KClass<*>) {
      Boolean::class -> activity.intent.getBooleanExtra(extraName, false) as MyWorkSectionId
      Int::class -> activity.intent.getIntExtra(extraName, Int.MIN_VALUE) as MyWorkSectionId
      Long::class -> activity.intent.getLongExtra(extraName, Long.MIN_VALUE) as MyWorkSectionId
      Float::class -> activity.intent.getFloatExtra(extraName, Float.NaN) as MyWorkSectionId
      Double::class -> activity.intent.getDoubleExtra(extraName, Double.NaN) as MyWorkSectionId
      String::class -> activity.intent.getStringExtra(extraName) as MyWorkSectionId
      Id::class -> Id<String>(activity.intent.getStringExtra(extraName)!!) as MyWorkSectionId
      else -> when {
        // Parcelable is tested before Serializable, so a type that implements both is read as
        // Parcelable.
        Parcelable::class.java.isAssignableFrom(MyWorkSectionId::class.java) -> activity.intent.getParcelableExtra<Parcelable>(extraName) as MyWorkSectionId
        Serializable::class.java.isAssignableFrom(MyWorkSectionId::class.java) -> activity.intent.getSerializableExtra(extraName) as MyWorkSectionId
        else -> {
          // Any other type is expected to be passed as a JSON string
          try {
            // SerializationException, thrown both for malformed JSON and for a type with no
            // serializer, extends IllegalArgumentException, so both cases end in the wrapped
            // exception below.
            val serializedValue = activity.intent.getStringExtra(extraName)
            // Decoding failures other than IllegalArgumentException, and a null string, propagate
            // unwrapped.
            Json.decodeFromString(Json.serializersModule.serializer(), serializedValue!!)
          } catch (e: IllegalArgumentException) {
            // Wraps the decoding failure, keeping it as the cause, and names the extra and its
            // class.
            throw IllegalArgumentException("Extra $extraName of class ${MyWorkSectionId::class} is not supported", e)
          }
        }
      }
    }

  }
}
