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
 * Reads the section id from the activity's intent extra named by extra; an absent extra is an
 * error, never a default.
 */
class MyWorkDetailActivitySpecialExtra(private val thisExtra: Activity, private val extra: String): () -> MyWorkSectionId {
  override fun invoke(): MyWorkSectionId {
    if (!thisExtra.intent.hasExtra(extra)) {
      throw IllegalStateException("Extra $extra is required")
    }

    // The branch is chosen by the static class MyWorkSectionId, so only one arm can match; the
    // primitive defaults below are never returned because hasExtra was checked first.
    return when (MyWorkSectionId::class as KClass<*>) {
      Boolean::class -> thisExtra.intent.getBooleanExtra(extra, false) as MyWorkSectionId
      Int::class -> thisExtra.intent.getIntExtra(extra, Int.MIN_VALUE) as MyWorkSectionId
      Long::class -> thisExtra.intent.getLongExtra(extra, Long.MIN_VALUE) as MyWorkSectionId
      Float::class -> thisExtra.intent.getFloatExtra(extra, Float.NaN) as MyWorkSectionId
      Double::class -> thisExtra.intent.getDoubleExtra(extra, Double.NaN) as MyWorkSectionId
      String::class -> thisExtra.intent.getStringExtra(extra) as MyWorkSectionId
      Id::class -> Id<String>(thisExtra.intent.getStringExtra(extra)!!) as MyWorkSectionId
      else -> when {
        Parcelable::class.java.isAssignableFrom(MyWorkSectionId::class.java) -> thisExtra.intent.getParcelableExtra<Parcelable>(extra) as MyWorkSectionId
        Serializable::class.java.isAssignableFrom(MyWorkSectionId::class.java) -> thisExtra.intent.getSerializableExtra(extra) as MyWorkSectionId
        else -> {
          // Any other type is expected to be passed as a JSON string
          try {
            val serializedValue = thisExtra.intent.getStringExtra(extra)
            // Decoding failures other than IllegalArgumentException, and a null string, propagate
            // unwrapped.
            Json.decodeFromString(Json.serializersModule.serializer(), serializedValue!!)
          } catch (e: IllegalArgumentException) {
            // Wraps the decoding failure, keeping it as the cause, and names the extra and its
            // class.
            throw IllegalArgumentException("Extra $extra of class ${MyWorkSectionId::class} is not supported", e)
          }
        }
      }
    }

  }
}
