package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.StartActivity

@RunWith(RobolectricTestRunner::class)
class CoachDetailActivityTest {

    @Test
    fun aCoachOpenedFromTheFinderShowsTheirProfile() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val coach = CoachProfile(50, 5, "Cora", "Stone", "Yoga teacher", null, Gender.FEMALE, "Ten years of yoga", null, null,
            null, null, null, false, emptyList(), emptyList())
        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        caller.navigator.openCoachDetail(coach, false, null, arrayListOf(5L))
        val detail = Robolectric.buildActivity(CoachDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        // The page publishes the profile to its cards after a short delay.
        val deadline = System.currentTimeMillis() + 5000
        var texts = emptyList<String>()
        while (!texts.contains("Cora Stone") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            texts = mutableListOf<String>().also { collectTexts(detail.window.decorView, it) }
        }
        assertTrue(texts.toString(), texts.contains("Cora Stone"))
        assertTrue(texts.toString(), texts.contains("Yoga teacher"))
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
