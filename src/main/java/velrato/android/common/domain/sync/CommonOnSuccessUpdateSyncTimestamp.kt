package velrato.android.common.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import rx.SingleSubscriber
import rx.functions.Func2
import rx.functions.FuncN

/**
 * This is a convenience class that keeps track of a [Timestamp] together with
 * a [CommonSyncTimestampTracker.Options] object and depending on how many objects have been synced will set or
 * update the appropriate timestamp.
 */
open class CommonOnSuccessUpdateSyncTimestamp : OnSuccessLogTime<Any>, FuncN<Any>, Func2<Any, Any, Any> {
    /**
     * Taken when this object is created, not when the sync finishes.
     */
    var timestamp = Timestamp.now()
    lateinit var option: CommonSyncTimestampTracker.Options
    var syncedCount: Long? = null

    /** The scope (the club acted in) that the sync ran for; null when the data is not the club's. */
    var syncScopeId: Long? = null

    constructor(subscriber: SingleSubscriber<in Long>, s: String, option: CommonSyncTimestampTracker.Options) : super(subscriber, s) {
        this.option = option
    }

    /** The timestamp given is the one taken when the sync started; see [syncScopeId]. */
    constructor(subscriber: SingleSubscriber<in Long>, s: String, option: CommonSyncTimestampTracker.Options,
                timestamp: Timestamp, syncScopeId: Long) : this(subscriber, s, option) {
        this.timestamp = timestamp
        this.syncScopeId = syncScopeId
    }

    constructor(s: String, option: CommonSyncTimestampTracker.Options) : super(s) {
        this.option = option
    }

    /**
     * A missing or zero count records an empty sync rather than a synced one, so the tracker can
     * tell the two apart.
     */
    override fun call() {
        val syncedCount = syncedCount
        val scope = syncScopeId
        if (scope != null && scope != UserDetails.getSyncScopeId()) {
            // The user switched club while syncing: the data stored is not the current club's, so
            // the timestamp stays and the next sync fetches again.
        } else if (syncedCount != null && syncedCount > 0) {
            CommonSyncTimestampTracker.updateSyncedTimestamp(option, syncedCount, timestamp)
        } else {
            CommonSyncTimestampTracker.updateEmptySyncTimestamp(option, timestamp)
        }

        // Timestamps are updated before the base logs the duration and notifies the subscriber, so
        // listeners see the new state.
        super.call()
    }

    /**
     * Lets the same object end a zip or combine; the results are ignored and 0 is always returned.
     */
    final override fun call(vararg args: Any): Any? {
        call()
        return 0
    }

    final override fun call(o: Any, o2: Any): Any? {
        call()
        return 0
    }
}
