/*
 * Inflates the activity player screen layout and builds its view binding by hand, looking up each
 * required child view by resource ID and throwing as soon as one is missing. Lookups first cover
 * the screen root, then go into the nested controls view to fill a
 * WidgetActivityDetailPlayerControlsBinding, and finally return to the root for the toolbar area.
 * The nested binding must be built first because the outer binding's constructor takes it as an
 * argument. Used as a zero-argument function, so each invoke inflates a fresh, separate view tree.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.virtuagym.client.android.databinding.ActivityActivityPlayerBinding
import velrato.virtuagym.client.android.databinding.WidgetActivityDetailPlayerControlsBinding

class ActivityBindingInitializer(private val activity: AppCompatActivity) : () -> ActivityActivityPlayerBinding {
    override fun invoke(): ActivityActivityPlayerBinding {
        // Inflated with no parent and without attaching, so the returned root is detached and gets
        // no parent layout params until the caller installs it.
        val view = activity.layoutInflater.inflate(2131558435, null, false)

        // Every required view is looked up in layout order; the first missing one aborts the binding.
        val viewpager = ViewBindings.findChildViewById<ViewPager2>(view, 2131361888)
            ?: throw missingView(view, 2131361888)
        val notificationText = ViewBindings.findChildViewById<TextView>(view, 2131361901)
            ?: throw missingView(view, 2131361901)
        val heartRateBox = ViewBindings.findChildViewById<HeartRateBoxView>(view, 2131362556)
            ?: throw missingView(view, 2131362556)
        // From here until the coordinator lookup, views are searched inside this controls
        // sub-layout rather than the whole screen.
        val controlsView = ViewBindings.findChildViewById<View>(view, 2131363813)
            ?: throw missingView(view, 2131363813)

        val frameLayout = ViewBindings.findChildViewById<FrameLayout>(controlsView, 2131361887)
            ?: throw missingView(controlsView, 2131361887)
        // The found view is not kept; this lookup only enforces that the view exists.
        ViewBindings.findChildViewById<ConstraintLayout>(controlsView, 2131362083)
            ?: throw missingView(controlsView, 2131362083)
        val leftPanel = ViewBindings.findChildViewById<ConstraintLayout>(controlsView, 2131363810)
            ?: throw missingView(controlsView, 2131363810)
        val rightPanel = ViewBindings.findChildViewById<ConstraintLayout>(controlsView, 2131363811)
            ?: throw missingView(controlsView, 2131363811)
        val heartRateBoxReconnecting = ViewBindings.findChildViewById<HeartRateBoxView>(controlsView, 2131363812)
            ?: throw missingView(controlsView, 2131363812)
        val countdown = ViewBindings.findChildViewById<ActivityPlayerCountdown>(controlsView, 2131363814)
            ?: throw missingView(controlsView, 2131363814)
        val logo = ViewBindings.findChildViewById<BrandAwareImageView>(controlsView, 2131363815)
            ?: throw missingView(controlsView, 2131363815)
        // The controls root itself is cast, so a layout whose controls root is not a LinearLayout
        // fails with ClassCastException; the same instance fills two constructor slots below.
        val controlsContainer = controlsView as LinearLayout
        val timeline = ViewBindings.findChildViewById<ActivityPlayerTimelineView>(controlsView, 2131363819)
            ?: throw missingView(controlsView, 2131363819)
        val progressBar = ViewBindings.findChildViewById<CircularProgressBar>(controlsView, 2131363906)
            ?: throw missingView(controlsView, 2131363906)
        ViewBindings.findChildViewById<CircularProgressBar>(controlsView, 2131363907)
            ?: throw missingView(controlsView, 2131363907)
        val controlsText = ViewBindings.findChildViewById<AppCompatTextView>(controlsView, 2131363908)
            ?: throw missingView(controlsView, 2131363908)
        val controlsImage = ViewBindings.findChildViewById<ImageView>(controlsView, 2131364430)
            ?: throw missingView(controlsView, 2131364430)
        // Arguments are positional and must follow the generated constructor's parameter order;
        // swapping two views of the same type would still compile but bind the wrong widgets.
        val controls = WidgetActivityDetailPlayerControlsBinding(
            controlsContainer,
            frameLayout,
            leftPanel,
            rightPanel,
            heartRateBoxReconnecting,
            countdown,
            logo,
            controlsContainer,
            timeline,
            progressBar,
            controlsText,
            controlsImage
        )

        // Lookups switch back to the screen root here.
        val coordinatorLayout = ViewBindings.findChildViewById<CoordinatorLayout>(view, 2131363818)
            ?: throw missingView(view, 2131363818)
        val shadowView = ViewBindings.findChildViewById<View>(view, 2131363956)
            ?: throw missingView(view, 2131363956)
        // As with the controls, the root is cast and reused both as the binding root and as the
        // screen container field.
        val screenContainer = view as ConstraintLayout
        val titleText = ViewBindings.findChildViewById<BrandAwareTextView>(view, 2131364241)
            ?: throw missingView(view, 2131364241)
        val toolbar = ViewBindings.findChildViewById<BrandAwareToolbar>(view, 2131364415)
            ?: throw missingView(view, 2131364415)
        // A presence check only, like the other discarded lookups.
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131364417)
            ?: throw missingView(view, 2131364417)
        val closeImage = ViewBindings.findChildViewById<ImageView>(view, 2131364418)
            ?: throw missingView(view, 2131364418)
        ViewBindings.findChildViewById<Space>(view, 2131364419)
            ?: throw missingView(view, 2131364419)

        return ActivityActivityPlayerBinding(
            screenContainer,
            viewpager,
            notificationText,
            heartRateBox,
            controls,
            coordinatorLayout,
            shadowView,
            screenContainer,
            titleText,
            toolbar,
            closeImage
        )
    }

    /**
     * The message uses the ID's resource name from the parent's resources, so the error names the
     * view rather than printing the raw number.
     */
    private fun missingView(parent: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))
}
