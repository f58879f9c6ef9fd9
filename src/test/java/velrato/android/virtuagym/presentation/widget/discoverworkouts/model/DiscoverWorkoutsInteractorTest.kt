package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures

class DiscoverWorkoutsTestApp : VelratoAppBase()

/** The explore card's workouts to discover: none for a club member whose club offers no plans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DiscoverWorkoutsTestApp::class)
class DiscoverWorkoutsInteractorTest {

    @Test
    fun clubMemberWithoutClubOrPlatformPlansDiscoversNothing() {
        val prefs = VelratoAppBase.prefs
        prefs.reset()
        prefs.setLong(7L, UserDetails.KEY_MEMBER_ID)
        prefs.setBoolean("feature.enable_club_plans", false)
        prefs.setBoolean("feature.enable_platform_plans", false)
        val context = RuntimeEnvironment.getApplication()
        val userDetails = UserDetails().also { it.context = context }
        val features = ClubFeatures()
        // ClubFeatures' injected fields are internal to the main module: set as Dagger does.
        ClubFeatures::class.java.getField("userDetails").set(features, userDetails)
        ClubFeatures::class.java.getField("context").set(features, context)
        val interactor = DiscoverWorkoutsInteractor()
        interactor.userDetails = userDetails
        interactor.clubFeatures = features

        // No repository is set: the answer comes before any plan is looked up.
        assertTrue(interactor.fetchWorkouts(true).toBlocking().value().isEmpty())
    }
}
