package dev.zacsweers.moshix.sealed.annotations

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Indicates that this class is a nested class in a sealed hierarchy.
 *
 * For a class annotated with `@NestedSealed`, the factory looks further up to _its_ super class
 * and interfaces to find the sealed type: the first one whose `@JsonClass` generator starts with
 * "sealed:". The adapter of that type is then used.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
public annotation class NestedSealed {
  public class Factory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
      // Only requests without qualifier annotations are handled here.
      if (annotations.isNotEmpty()) return null
      val rawType = Types.getRawType(type)

      // Returning null lets Moshi try the next factory for any type without this annotation.
      return if (rawType.getAnnotation(NestedSealed::class.java) != null) {
        // Match the parent whose `@JsonClass` generator value starts with "sealed:".
        val sealedParent =
          sequenceOf(rawType.superclass, *rawType.interfaces)
            .filterNotNull()
            .firstOrNull {
              // Only the direct superclass and directly implemented interfaces are checked; a
              // sealed type two or more levels up is not found, and the factory then returns null.
              it.getAnnotation(JsonClass::class.java)?.generator?.startsWith("sealed:") == true
            }

        if (sealedParent != null) {
          // The sealed parent's adapter is returned as is, so the nested subtype is read and
          // written through the parent's type-label handling rather than an adapter of its own.
          moshi.adapter<Any>(sealedParent)
        } else {
          null
        }
      } else {
        null
      }
    }
  }
}
