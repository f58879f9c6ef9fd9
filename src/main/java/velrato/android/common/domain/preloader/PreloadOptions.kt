/*
 * Lists JSON asset files that can be preloaded; getFilePath puts a file name into the route string
 * resource as the format's only argument.
 */
package velrato.android.common.domain.preloader

import android.content.Context
import velrato.android.common.R

enum class PreloadOptions(private val fileName: String) {
    ACTIVITY_DEFINITIONS("act-definitions.json"),
    BODYMETRIC_DEFINITIONS("bodymetricdefs.json"),
    PLATFORM_PLAN_DEFINITIONS("plans.json");

    fun getFilePath(context: Context): String {
        val preloadRoute = context.getString(R.string.common_preload_route)
        return String.format(preloadRoute, fileName)
    }
}
