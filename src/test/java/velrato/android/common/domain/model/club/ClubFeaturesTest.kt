/*
 * Checks answers that ClubFeatures derives from flags in VelratoAppBase.prefs. These cover the
 * schedule type for member and coach apps, features enabled by any club, read from a stored set of
 * option names, and club plans, which depend on the activity calendar. Each test starts from reset
 * prefs and a ClubFeatures whose userDetails and context are filled by reflection. Results
 * therefore depend only on the flags the test itself writes.
 */
package velrato.android.common.domain.model.club

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.feature.ClubFeatureOption

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class ClubFeaturesTestApp : VelratoAppBase()

@RunWith(RobolectricTestRunner::class)
@Config(application = ClubFeaturesTestApp::class)
class ClubFeaturesTest {

    private lateinit var features: ClubFeatures
    /**
     * A getter, so every use reads the prefs of the application Robolectric started for this test.
     */
    private val prefs get() = VelratoAppBase.prefs

    @Before
    fun setUp() {
        // Reset so flags written by one test do not carry into the next.
        prefs.reset()
        val context = RuntimeEnvironment.getApplication()
        features = ClubFeatures()
        // The injected fields are internal to the main module, so they are set as Dagger does.
        ClubFeatures::class.java.getField("userDetails").set(features, UserDetails().also { it.context = context })
        ClubFeatures::class.java.getField("context").set(features, context)
    }

    @Test
    fun memberAppUsesFlexibleScheduleOnlyWhenEnabledForTheFitnessApp() {
        // The fixed schedule is off and the flexible one is on, yet the member app gets no
        // schedule type yet.
        prefs.setBoolean("feature.enable_schedule", false)
        prefs.setBoolean("feature.enable_flexible_schedule", true)
        // Null here means no schedule at all.
        assertNull(features.getScheduleType())

        prefs.setBoolean("feature.enable_flexible_schedule_on_fitness_app", true)
        // Adding the fitness-app switch is what turns the flexible schedule on for the member app.
        assertEquals(ClubScheduleType.FLEXIBLE, features.getScheduleType())
        assertTrue(features.isFlexibleSchedule())
    }

    @Test
    fun coachAppFallsBackToFixedThenFlexibleSchedule() {
        // The same ClubFeatures acts as the coach app once this flag is stored.
        prefs.setBoolean("app.is_coach_app", true)
        prefs.setBoolean("feature.enable_flexible_schedule", true)
        // Without the coach-app flag the fixed schedule (on by default) wins.
        assertEquals(ClubScheduleType.FIXED, features.getScheduleType())

        prefs.setBoolean("feature.enable_schedule", false)
        // With the fixed schedule off, the coach app takes the flexible schedule without the
        // fitness-app switch the member app needed.
        assertEquals(ClubScheduleType.FLEXIBLE, features.getScheduleType())
    }

    @Test
    fun featuresEnabledByAnyClubComeFromTheStoredNameSet() {
        // After reset no name set is stored, so no schedule feature counts.
        assertFalse(features.hasAnyScheduleFeature())

        // The set holds enum names, so the option's name is what gets stored.
        prefs.putStringSet("club_features_enabled_by_any_club", setOf(ClubFeatureOption.FLEXIBLE_SCHEDULE.name))
        assertTrue(features.isEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE))
        // A flexible schedule counts only together with its fitness-app switch.
        assertFalse(features.hasAnyScheduleFeature())

        prefs.putStringSet(
            "club_features_enabled_by_any_club",
            setOf(ClubFeatureOption.FLEXIBLE_SCHEDULE.name, ClubFeatureOption.FLEXIBLE_SCHEDULE_FITNESS_APP.name)
        )
        // Both names are now present, so the flexible schedule counts.
        assertTrue(features.hasAnyScheduleFeature())
    }

    @Test
    fun plansNeedTheActivityCalendar() {
        prefs.setBoolean("feature.enable_club_plans", true)
        prefs.setBoolean("feature.enable_activity_calendar", false)
        // Plans stay off while the activity calendar is off, even with the plans flag set.
        assertFalse(features.isClubPlansEnabled())
        assertFalse(features.hasAnyPlans())

        prefs.setBoolean("feature.enable_activity_calendar", true)
        // Plans are enabled only with both flags on.
        assertTrue(features.isClubPlansEnabled())
    }
}
