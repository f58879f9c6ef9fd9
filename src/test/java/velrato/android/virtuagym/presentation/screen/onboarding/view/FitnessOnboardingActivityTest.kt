package velrato.android.virtuagym.presentation.screen.onboarding.view

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.virtuagym.client.android.R

/** Job 16: once the sign-up's login sync has finished, the access screen opens the intake; a step stores its answer and moves on. */
@RunWith(RobolectricTestRunner::class)
class FitnessOnboardingActivityTest {

    @Test
    fun theGenderStepStoresThePickAndMovesOnToTheBirthday() {
        val access = Robolectric.buildActivity(AccessActivity::class.java).setup().get()
        access.accessPresenter.newlyRegistered = true // as a successful sign-up sets it
        SyncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.SYNC) // as the login sync sends it when done
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(access).nextStartedActivity
        assertEquals(FitnessOnboardingActivity::class.java.name, next.component?.className)

        val intake = Robolectric.buildActivity(FitnessOnboardingActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        intake.findViewById<View>(R.id.option_gender_female)!!.performClick()
        intake.findViewById<View>(R.id.primary_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Gender.FEMALE, UserDetails.getGender())
        assertEquals(1, intake.findViewById<ViewPager2>(R.id.view_pager)!!.currentItem)
    }
}
