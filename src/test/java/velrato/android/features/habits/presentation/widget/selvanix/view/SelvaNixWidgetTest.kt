/*
 * Stores two habits, shows SelvaNixWidget in a plain host activity and waits until both habit
 * names appear among its visible texts. It then clicks the card around the steps name and checks
 * the recorded intent: it must open HabitDetailActivity carrying the steps habit. The user id and
 * the habits feature pref are set before the widget is built.
 */
package velrato.android.features.habits.presentation.widget.selvanix.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity

/** The habits card of the training day: a card per habit the member keeps; a tap opens that habit. */
@RunWith(RobolectricTestRunner::class)
class SelvaNixWidgetTest {

    @Test
    fun cardShowsTheStoredHabitsAndATapOpensTheHabit() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean("feature.enable_habits", true)
        val created = Timestamp.now().startOfDay().plusDays(-3)
        runBlocking {
            // Both habits are identical apart from their type; goal 3, every day preferred, stored
            // for user 7.
            InsertHabits(listOf(HabitType.STEPS, HabitType.FRUIT).map {
                Habit(null, null, 7L, it.technicalValue, true, 3f, Habit.Day.ALL, null, null, created, null, created, false)
            }).execute()
        }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val widget = SelvaNixWidget(host, Robolectric.buildAttributeSet().build())
        host.setContentView(widget)
        // updateContent starts the load; the texts appear only once the main looper runs the
        // queued work.
        widget.updateContent()
        // The order matters: names[1] is the steps name clicked below.
        val names = listOf(HabitType.FRUIT, HabitType.STEPS).map { host.getString(it.nameResId) }
        // Polls up to 40 times, 50 ms apart, idling the main looper only while a name is missing.
        repeat(40) { if (!texts(widget).containsAll(names)) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }

        val texts = texts(widget)
        assertTrue(texts.toString(), texts.containsAll(names))

        // The view two levels above the name's TextView is taken as the card, so a change in the
        // card layout's nesting changes what gets clicked. The !! fails the test if the name is
        // absent.
        val card = findText(widget, names[1])!!.parent.parent as View
        card.performClick()
        val next = shadowOf(host).nextStartedActivityForResult
        assertEquals(HabitDetailActivity::class.java.name, next.intent.component?.className)
        // The extra under HABIT_ID_KEY holds a whole serialized Habit, and its type must be the
        // steps one.
        assertEquals(HabitType.STEPS.technicalValue, (next.intent.getSerializableExtra(HabitDetailActivity.HABIT_ID_KEY) as Habit).typeTechnicalValue)
    }

    private fun texts(view: View): List<String> = mutableListOf<String>().also { collect(view, it) }

    private fun collect(view: View, into: MutableList<String>) {
        // A view that is not visible skips its whole subtree, so hidden text never counts as
        // shown.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given one exactly.
     */
    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
