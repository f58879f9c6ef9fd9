package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun explore() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val next = shadowOf(start).nextStartedActivity
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        val texts = mutableListOf<String>()
        collectTexts(home.window.decorView, texts)
        println("HOME: ${texts.joinToString(" | ")}")
        println("NEXT: " + shadowOf(home).nextStartedActivity)
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.javaClass.simpleName + ":" + view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
