package velrato.android.common.domain.util

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The app's one Moshi: generated adapters are found by Moshi itself, and Kotlin classes
 * without a generated adapter are read by reflection.
 */
object MoshiInstance {

    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    @JvmStatic
    fun getInstance(): Moshi = moshi
}
