/*
 * Checks that CoachClientSyncTimestampTracker keeps one timestamp for each pair of option and
 * member id. Clearing an option wipes it for all members and leaves other options untouched. The
 * tracker is reached through static calls on the object, so there is no instance to set up.
 */
package velrato.android.common.domain.sync

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.TestVelratoApp
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker.Options

@RunWith(RobolectricTestRunner::class)
@Config(application = TestVelratoApp::class)
class CoachClientSyncTimestampTrackerTest {

    @Test
    fun timestampsAreKeptPerMemberAndClearedPerOption() {
        // Member 42 gets a timestamp under two options, so the later clear can show that it
        // touches only BODY_METRIC.
        CoachClientSyncTimestampTracker.saveTimestamp(Options.BODY_METRIC, 42, Timestamp.create(1000L))
        CoachClientSyncTimestampTracker.saveTimestamp(Options.BODY_METRIC, 43, Timestamp.create(2000L))
        CoachClientSyncTimestampTracker.saveTimestamp(Options.FOOD_PLAN, 42, Timestamp.create(3000L))

        assertEquals(1000L, CoachClientSyncTimestampTracker.loadTimestamp(Options.BODY_METRIC, 42).millis)
        assertEquals(2000L, CoachClientSyncTimestampTracker.loadTimestamp(Options.BODY_METRIC, 43).millis)

        CoachClientSyncTimestampTracker.clearTimestamp(Options.BODY_METRIC)

        // Every member's body metric timestamp is gone; other options keep theirs.
        assertEquals(0L, CoachClientSyncTimestampTracker.loadTimestamp(Options.BODY_METRIC, 42).millis)
        assertEquals(0L, CoachClientSyncTimestampTracker.loadTimestamp(Options.BODY_METRIC, 43).millis)
        assertEquals(3000L, CoachClientSyncTimestampTracker.loadTimestamp(Options.FOOD_PLAN, 42).millis)
    }
}
