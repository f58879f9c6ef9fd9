package velrato.android.common.domain.prefs

import android.content.SharedPreferences

/**
 * The last sync times ("VelratoApp.LastSync"), in milliseconds, each under the key of the
 * synced table or sync option; a key that was never synced reads 0.
 */
class SyncPrefs(val sharedPreferences: SharedPreferences) {

    fun getLong(key: String): Long = sharedPreferences.getLong(key, 0L)

    fun putLong(value: Long, key: String) = sharedPreferences.edit().putLong(key, value).apply()

    fun setLastSync(millis: Long, tableName: String) = putLong(millis, tableName)

    fun clearLastSync(tableName: String) = sharedPreferences.edit().remove(tableName).apply()

    fun setTimestamp(millis: Long, key: String) = putLong(millis, key)

    fun setSyncTimestamp(millis: Long, key: String) = putLong(millis, key)

    fun setLastSuccessfulSyncMs(millis: Long, key: String) = putLong(millis, key)

    fun setTableSyncTimestamp(millis: Long, tableName: String) = putLong(millis, tableName)

    fun getTableSyncTimestamp(tableName: String): Long = getLong(tableName)
}
