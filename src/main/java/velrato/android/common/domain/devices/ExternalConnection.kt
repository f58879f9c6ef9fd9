package velrato.android.common.domain.devices

import velrato.android.common.data.unit.Timestamp

/**
 * A service or device that the app exchanges data with (Google Fit, Health Connect, scales, ...).
 * A connection is available when the user's clubs offer it, and enabled when it is also turned on;
 * each connection answers for itself what it needs.
 */
abstract class ExternalConnection {

    open fun isAvailableForClub(): Boolean = true

    open fun isAvailable(): Boolean = isAvailableForClub()

    open fun isEnabled(): Boolean = isAvailable()

    /** Whether the user still has to set the connection up before it can be used. */
    open fun isSetupRequired(): Boolean = false

    /** Whether another app has to be installed (or updated) for the connection. */
    open fun isInstallationNeeded(): Boolean = false

    /** When the connection last synced; the epoch when it never did. */
    open fun getLastSyncTime(): Timestamp = Timestamp.getInvalidTimestamp()

    /** A connection whose data is synced, and that knows when it last was. */
    interface Syncable {

        fun getLastSyncTimestamp(): Timestamp =
            (this as? ExternalConnection)?.getLastSyncTime() ?: Timestamp.getInvalidTimestamp()

        fun getSyncTimestamp(): Timestamp = getLastSyncTimestamp()
    }

    /** A connection that measures body metrics; the names are the body metric types it tracks. */
    interface BodyMetricsTrackable {

        fun getMetricTypes(): Array<String> = emptyArray()

        fun getTrackableBodyMetrics(): Array<String> = getMetricTypes()
    }
}
