/*
 * Checks TrainingSummaryListItemView built from a TrainingSummaryItem and a callback. The row is
 * the view's first child, and the switch is the row's last child. A click on the row flips
 * item.checked in place and hands that same item to the callback. Building the view does not call
 * it. disableIfUnchecked ignores clicks on unchecked rows until enableClick frees them.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryOption

class TrainingSummaryTestApp : VelratoAppBase()

/** A summary option row: tapping it toggles the figure for the shared image; locked rows stay as they are. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TrainingSummaryTestApp::class)
class TrainingSummaryListItemViewTest {

    /**
     * The row holds a SwitchCompat, so the context carries an AppCompat theme.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

    /**
     * Every item is the same DISTANCE option with fixed labels, and only the checked flag varies.
     */
    private fun item(checked: Boolean) =
        TrainingSummaryItem(TrainingSummaryOption.DISTANCE, "Distance", "5 km", "5", "km", checked)

    /**
     * This relies on the layout: the clickable row is the view's first child.
     */
    private fun TrainingSummaryListItemView.row() = getChildAt(0) as ViewGroup

    private fun TrainingSummaryListItemView.switch(): SwitchCompat {
        val row = row()
        // The switch is taken as the row's last child.
        return row.getChildAt(row.childCount - 1) as SwitchCompat
    }

    @Test
    fun tappingTheRowTogglesTheItemAndReportsIt() {
        val reported = ArrayList<TrainingSummaryItem>()
        val item = item(checked = false)
        val view = TrainingSummaryListItemView(context, item) { reported.add(it) }

        // Two clicks flip the same item object to true and then back to false; the callback
        // receives that instance both times.
        view.row().performClick()
        assertTrue(item.checked)
        view.row().performClick()
        assertFalse(item.checked)
        assertEquals(listOf(item, item), reported)
    }

    @Test
    fun theInitialStateIsNotReported() {
        val reported = ArrayList<TrainingSummaryItem>()
        val view = TrainingSummaryListItemView(context, item(checked = true)) { reported.add(it) }

        assertTrue(view.switch().isChecked)
        assertTrue(reported.isEmpty())
    }

    @Test
    fun disablingLocksOnlyUncheckedRowsAndEnablingFreesThem() {
        val unchecked = item(checked = false)
        val locked = TrainingSummaryListItemView(context, unchecked) {}
        // Locking an unchecked row makes the click below leave it unchecked.
        locked.disableIfUnchecked()
        locked.row().performClick()
        assertFalse(unchecked.checked)

        val checked = item(checked = true)
        val free = TrainingSummaryListItemView(context, checked) {}
        // A checked row stays clickable after disableIfUnchecked, so the click unchecks it.
        free.disableIfUnchecked()
        free.row().performClick()
        assertFalse(checked.checked)

        // enableClick frees the locked row, and the next click checks its item.
        locked.enableClick()
        locked.row().performClick()
        assertTrue(unchecked.checked)
    }
}
