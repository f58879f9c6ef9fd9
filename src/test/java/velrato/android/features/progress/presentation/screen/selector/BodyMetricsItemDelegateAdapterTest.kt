/*
 * Robolectric tests that create and bind one metric row through the delegate adapter, then read
 * its view binding. The bind helper builds the delegate with a listener that forwards each add
 * callback to the test's lambda. It then creates a holder under a themed parent and binds the
 * item, in that order. The first test checks the name, checkbox, drag handle and pro label for a
 * selected premium metric. The second checks the hidden state of an unselected free metric, and
 * that binding alone fires no callback while a checkbox click fires one.
 */
package velrato.android.features.progress.presentation.screen.selector

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem
import velrato.android.features.progress.presentation.screen.selector.view.BodyMetricsAdapter
import velrato.android.features.progress.presentation.screen.selector.view.BodyMetricsItemDelegateAdapter

/** A metric row of the selector: only chosen metrics can be dragged, premium ones wear the pro label. */
@RunWith(RobolectricTestRunner::class)
class BodyMetricsItemDelegateAdapterTest {

    /**
     * The AppCompat theme wrapper around the application context gives the inflated row a theme to
     * resolve its attributes from.
     */
    private val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat))

    private fun bind(item: BodyMetricsListItem, onToggle: (BodyMetricsListItem) -> Unit = {}): BodyMetricsItemDelegateAdapter.ViewHolder {
        val delegate = BodyMetricsItemDelegateAdapter(object : BodyMetricsAdapter.Listener {
            // categoryUnselectStateChange is dropped, and only the item reaches onToggle, which
            // does nothing unless a test passes its own lambda.
            override fun onAddMetricsItem(item: BodyMetricsListItem, categoryUnselectStateChange: Boolean) = onToggle(item)
        })
        val holder = delegate.onCreateViewHolder(parent)
        delegate.onBindViewHolder(holder, item)
        // The cast is needed because onCreateViewHolder returns the base holder type; it throws
        // ClassCastException if the delegate creates any other holder class.
        return holder as BodyMetricsItemDelegateAdapter.ViewHolder
    }

    @Test
    fun chosenPremiumMetricIsDraggableAndLabelledPro() {
        val metric = BodyMetricDefinition("fat", "Body fat", BodyMetricDefinition.Unit("%"), isPremium = true)
        // The second argument true checks the box, and isPremium true on the definition must make
        // the pro label visible as well.
        val holder = bind(BodyMetricsListItem(metric, true, true))

        assertEquals("Body fat", holder.binding.name.text.toString())
        assertTrue(holder.binding.checkbox.isChecked)
        assertEquals(View.VISIBLE, holder.binding.dragIcon.visibility)
        assertEquals(View.VISIBLE, holder.binding.proLabel.visibility)
    }

    @Test
    fun otherMetricHasNoHandleAndRebindingDoesNotReportAChange() {
        val metric = BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg"))
        var toggled = 0
        val holder = bind(BodyMetricsListItem(metric, false, true)) { toggled++ }

        assertFalse(holder.binding.checkbox.isChecked)
        assertEquals(View.GONE, holder.binding.dragIcon.visibility)
        assertEquals(View.GONE, holder.binding.proLabel.visibility)
        // Zero here shows that setting the checkbox state during onBindViewHolder does not reach
        // the listener, so a rebind cannot toggle the metric.
        assertEquals(0, toggled)

        // A real click flips the box and must call onAddMetricsItem exactly once.
        holder.binding.checkbox.performClick()
        assertEquals(1, toggled)
    }
}
