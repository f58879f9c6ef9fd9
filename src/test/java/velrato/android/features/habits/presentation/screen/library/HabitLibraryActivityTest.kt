/*
 * Follows the add button of the habits card into HabitLibraryActivity, then looks for the names of
 * two habit types among the library's texts. The card is hosted in a plain AppCompatActivity, and
 * the click is only recorded by Robolectric, so the test starts the recorded intent itself. The
 * texts are gathered by walking the view tree down to each Compose root and then its unmerged
 * semantics nodes, not from TextViews.
 */
package velrato.android.features.habits.presentation.screen.library

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.widget.cyvonix.view.CyvoNixWidget
import velrato.android.virtuagym.presentation.screen.closeWindows

/** The habit library, opened from the habits card's add button: it lists the habits a member can take up. */
@RunWith(RobolectricTestRunner::class)
class HabitLibraryActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun addButtonOfTheHabitsCardOpensTheLibraryOfHabits() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val card = CyvoNixWidget(host, Robolectric.buildAttributeSet().build())
        host.setContentView(card)
        // The add button clicked next belongs to the promotion that showEmptyPromotion puts on the
        // card.
        card.showEmptyPromotion()
        card.binding.promotionAddButton.performClick()
        // The intent is recorded, not launched; its component must name the library screen.
        val next = shadowOf(host).nextStartedActivity
        assertEquals(HabitLibraryActivity::class.java.name, next.component?.className)

        val library = Robolectric.buildActivity(HabitLibraryActivity::class.java, next).setup().get()
        // The names come from the habit types' string resources, so the check follows whatever
        // those strings hold.
        val wanted = listOf(HabitType.WATER, HabitType.STEPS).map { library.getString(it.nameResId) }
        var texts = emptyList<String>()
        // Runs all 40 rounds, idling the main looper in each and sleeping 50 ms only while a name
        // is missing. The texts are rebuilt every round, so the assertion sees the last round's
        // result.
        repeat(40) {
            ShadowLooper.idleMainLooper()
            texts = composeTexts(library.window.decorView)
            if (!texts.containsAll(wanted)) Thread.sleep(50)
        }
        // The collected texts are the failure message, so a miss shows what was found instead.
        assertTrue(texts.toString(), texts.containsAll(wanted))
    }

    /**
     * The Compose root is itself a ViewGroup, so its branch must come first. Otherwise its child
     * views would be walked as plain views and its semantics never read.
     */
    private fun composeTexts(view: View): List<String> = when (view) {
        is ViewRootForTest -> mutableListOf<String>().also { collect(view.semanticsOwner.unmergedRootSemanticsNode, it) }
        is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        // The Text property holds a list of annotated strings; each one's plain text is added. The
        // unmerged tree gives every node its own texts.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into.add(it.text) }
        node.children.forEach { collect(it, into) }
    }
}
