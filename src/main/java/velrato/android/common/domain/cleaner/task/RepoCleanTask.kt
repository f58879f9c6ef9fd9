/*
 * A base for clean tasks, with a shared step that clears one sync option's stored timestamp and
 * logs that option's key.
 */
package velrato.android.common.domain.cleaner.task

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.logging.Logger

abstract class RepoCleanTask {

    fun clearLastSyncTimestamp(syncOption: CommonSyncTimestampTracker.Options) {
        CommonSyncTimestampTracker.clear(syncOption)
        Logger.log("last sync timestamp cleared for: ${syncOption.key}")
    }
}
