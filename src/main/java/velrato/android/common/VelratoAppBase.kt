/*
 * Holds app-wide singletons that are set once in onCreate: the application instance and two
 * preference wrappers, each backed by its own private SharedPreferences file. The companion's
 * lateinit fields can be read anywhere but written only here. Reading them before onCreate throws
 * UninitializedPropertyAccessException. The JvmName getters give Java callers require-prefixed
 * accessors. The instance methods only forward to prefs.
 */
package velrato.android.common

import android.app.Application
import android.content.Context

import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.prefs.SyncPrefs

abstract class VelratoAppBase : Application() {

    companion object {
        lateinit var instance: VelratoAppBase
            private set

        lateinit var prefs: VelratoPrefs
            private set

        lateinit var syncPrefs: SyncPrefs
            private set

        var cachedValue: Int? = null

        @JvmName("requirePrefs")
        fun getPrefs(): VelratoPrefs {
            return prefs
        }

        @JvmName("requireInstance")
        fun getInstance(): VelratoAppBase = instance

        @JvmName("requireSyncPrefs")
        fun getSyncPrefs(): SyncPrefs = syncPrefs

        fun getAppBooleanPreference(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    }

    // Shortcuts to the app's prefs for code that holds the application.

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    /**
     * The value comes before the key here, the reverse of setString.
     */
    fun setInt(value: Int, key: String) = prefs.setInt(value, key)

    fun setString(key: String, value: String?) = prefs.setString(key, value)

    fun setAppBooleanPreference(key: String, value: Boolean) = prefs.setBoolean(key, value)

    /**
     * Subclasses override this to supply a tag; the base returns an empty string.
     */
    open fun getAppTag(): String {
        return ""
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        // Stored values live under these fixed file names, so renaming one starts from an empty
        // store.
        prefs = VelratoPrefs(getSharedPreferences("VirtuaGym.prefs", Context.MODE_PRIVATE))

        syncPrefs = SyncPrefs(getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE))
    }
}
