/*
 * Opens the bundled asset that a PreloadOptions value names, for subclasses to read.
 */
package velrato.android.common.domain.preloader

import android.content.Context
import velrato.android.logging.Logger
import java.io.IOException
import java.io.InputStream

abstract class EntityPreloader(val context: Context) {

    fun openPreloadFile(preloadOption: PreloadOptions): InputStream? {
        val preloadPath = preloadOption.getFilePath(context)

        try {
            return context.assets.open(preloadPath)
        } catch (e: IOException) {
            // A missing or unreadable asset is logged and gives null, so callers must null-check
            // the stream.
            Logger.logException(e)
            return null
        }

    }
}
