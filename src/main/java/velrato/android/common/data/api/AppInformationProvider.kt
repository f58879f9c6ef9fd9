package velrato.android.common.data.api

import android.content.Context
import javax.inject.Inject

/** Tells the servers which app and version sends a request (the User-Agent header). */
class AppInformationProvider @Inject constructor() {

    fun getUserAgent(context: Context): String {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return "${context.packageName}/${version ?: "0"} (Android ${android.os.Build.VERSION.RELEASE})"
    }
}
