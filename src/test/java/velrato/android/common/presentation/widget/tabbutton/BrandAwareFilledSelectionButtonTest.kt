/*
 * Checks that a selected BrandAwareFilledSelectionButton fills its filled_background child with
 * its resolved primaryColor. It covers two paths: a button drawn once unselected, then selected
 * and drawn again; and a button selected first, then measured, laid out and drawn through a parent
 * FrameLayout.
 */
package velrato.android.common.presentation.widget.tabbutton

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.features.common.R

/** No screen holds the button yet, so the test draws one directly. */
@RunWith(RobolectricTestRunner::class)
class BrandAwareFilledSelectionButtonTest {

    @Test
    fun aButtonSelectedAfterItWasDrawnUnselectedIsFilledWithThePrimaryColor() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = BrandAwareFilledSelectionButton(host)
        // The 10 × 10 bitmap only gives draw() a real canvas; its pixels are never checked.
        val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        // This first draw happens while the button is unselected, so the selection below has to
        // update a button that was already drawn.
        button.draw(canvas)

        button.selected = true
        button.draw(canvas)
        // The cast throws if the background is not a ColorDrawable, and that fails the test as
        // well.
        val background = button.requireViewById<View>(R.id.filled_background).background as ColorDrawable
        assertEquals(button.primaryColor.resolveColor(), background.color)
    }

    @Test
    fun aSelectedButtonDrawnByItsParentIsFilledWithThePrimaryColor() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = BrandAwareFilledSelectionButton(host).apply { selected = true }
        val parent = FrameLayout(host).apply { addView(button, 10, 10) }
        // EXACTLY 10 px in both directions, then layout, so the parent's draw reaches the child
        // with a real size.
        parent.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 10, 10)
        parent.draw(Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))
        val background = button.requireViewById<View>(R.id.filled_background).background as ColorDrawable
        assertEquals(button.primaryColor.resolveColor(), background.color)
    }
}
