/*
 * Stores the time of the last body metric definition download under its own tracker option, apart
 * from the body metrics' time, and reads it back.
 */
package velrato.android.features.progress.domain.sync.bodymetricdefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/** Definitions are only downloaded; this keeps the time of the last download. */
class BodyMetricDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<BodyMetricDefinition>() {

    /**
     * Returns the time last stored by updateSyncTimestamp, in millis.
     */
    fun getLastSyncTimestamp(): Long =
        CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION).getMillis()

    /**
     * The objectId argument is what gets stored: it is read as the download time in millis.
     */
    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.BODYMETRIC_DEFINITION, Timestamp.fromMillis(objectId))
    }
}
