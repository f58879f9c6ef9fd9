/*
 * Runs HealthConnectSyncTask with its collaborators set by reflection, under an Application that
 * runs only VelratoAppBase's start-up. A stored Health Connect sync position is set first. A
 * subscriber on SyncBus.sSyncFinishedObservable collects every finished sync, and the task's
 * Single is awaited on the test thread. With a plain HealthConnect() behind the interactor, the
 * test checks the result, the announcements and the stored position.
 */
package velrato.android.virtuagym.domain.sync.task.healthconnect

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor

class HealthConnectSyncTestApp : VelratoAppBase()

/**
 * The Health Connect part of the activity sync, wired as the Fitness components wire it (its
 * fields are internal to the app module).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HealthConnectSyncTestApp::class)
class HealthConnectSyncTaskTest {

    /**
     * Writes a field declared on the target's own class, whatever its visibility; getDeclaredField
     * doesn't search superclasses, so the name must be declared on that exact class.
     */
    private fun set(target: Any, name: String, value: Any) {
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }

    @Test
    fun syncWithTheConnectionOffStillSucceedsAnnouncesActivitiesAndKeepsTheSyncPosition() {
        val options = CommonSyncTimestampTracker.Options.HEALTH_CONNECT
        // The starting position of 5,000,000 ms is what the last assertion expects to find
        // unchanged.
        CommonSyncTimestampTracker.setTimestamp(options, Timestamp.fromMillis(5_000_000L))

        val sync = HealthConnectSync()
        set(sync, "syncInteractor", HealthConnectSyncInteractor())
        set(sync, "healthConnectActivityInteractor", HealthConnectActivityInteractor().apply { healthConnect = HealthConnect() })
        val task = HealthConnectSyncTask()
        set(task, "healthConnectSync", sync)
        set(task, "syncBus", SyncBus())

        val announced = ArrayList<Any>()
        // Subscribed before the sync starts so the announcement isn't missed, and unsubscribed
        // after the wait so later syncs don't add to this list.
        val subscription = SyncBus.sSyncFinishedObservable.subscribe { announced.add(it) }
        // toBlocking().value() blocks until the Single finishes, then returns its value or
        // rethrows its failure.
        val result = task.sync().toBlocking().value()
        subscription.unsubscribe()

        // The task reports 0 as its result.
        assertEquals(0L, result)
        assertEquals(listOf<Any>(CommonSyncTimestampTracker.Options.ACTIVITY), announced)
        // No activities were replaced, so the next sync starts from the same point.
        assertEquals(5_000_000L, CommonSyncTimestampTracker.getTimestamp(options).millis)
    }
}
