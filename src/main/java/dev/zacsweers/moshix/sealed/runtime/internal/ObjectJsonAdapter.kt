package dev.zacsweers.moshix.sealed.runtime.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Adapter that skips over a JSON object when reading and writes an empty JSON object. */
internal class ObjectJsonAdapter<T> : JsonAdapter<T>() {

  override fun fromJson(reader: JsonReader): T? {
    reader.beginObject()
    while (reader.hasNext()) {
      reader.skipName()
      reader.skipValue()
    }
    reader.endObject()
    // The object's contents are consumed so the reader stays positioned correctly, but no instance
    // is built; callers always get null.
    return null
  }

  override fun toJson(writer: JsonWriter, value: T?) {
    writer.beginObject().endObject()
  }

  /**
   * Calling toString always throws, so string concatenation or logging of this adapter fails.
   */
  override fun toString() = throw NullPointerException()
}
