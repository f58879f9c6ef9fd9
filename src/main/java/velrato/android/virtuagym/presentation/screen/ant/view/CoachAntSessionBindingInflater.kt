/*
 * Inflates the ANT session screen layout and wraps its views in an ActivityAntSessionBinding.
 * invoke inflates the layout through a_2.inflate, then looks up each required child by resource id
 * in a fixed order, keeping the current id in one shared variable. If every lookup succeeds it
 * returns a binding built from the found views, with the root cast to ConstraintLayout. The first
 * missing view ends the lookup block, and its id is reported by resource name in a thrown
 * NullPointerException. As a Function0, it can be passed wherever a () ->
 * ActivityAntSessionBinding is expected.
 */
package velrato.android.virtuagym.presentation.screen.ant.view

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.common.presentation.widget.inappwebview.InAppWebViewImpl
import velrato.android.common.presentation.widget.loader.BrandAwareLoader
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.ui.activity.presentation.widget.workoutcomplete.TrainingFinishedAnimationView
import velrato.virtuagym.client.android.databinding.ActivityAntSessionBinding
import kotlin.jvm.internal.Lambda
import nl.dionsegijn.konfetti.xml.KonfettiView

/**
 * Keeps only the activity handed to a_2.inflate, so each invoke inflates and binds a fresh view
 * tree.
 */
class CoachAntSessionBindingInflater(
    val activity: AppCompatActivity
) : Lambda<ActivityAntSessionBinding>(0), Function0<ActivityAntSessionBinding> {
    override fun invoke(): ActivityAntSessionBinding {
        // The returned root is cast to ConstraintLayout further down, so the layout's root must be
        // one or that cast fails.
        val view: View = a_2.inflate(activity, "getLayoutInflater(...)", 2131558438, null, false)
        // Id of the view being looked up; reported when it is missing
        var id = 2131361874
        // Each step first stores its id and then searches; a null result leaves this labeled run
        // through return@lookup, so id still holds the missing view's id. For example, if
        // 2131361883 is absent, the block exits right after that assignment and the error names
        // that resource.
        run lookup@{
            // The result is discarded, as with the other unassigned lookups, but a missing view
            // still aborts the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@lookup
            id = 2131361876
            val firstLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@lookup
            id = 2131361883
            val firstCard = ViewBindings.findChildViewById<CardView>(view, id) ?: return@lookup
            id = 2131361891
            val roundedImage = ViewBindings.findChildViewById<RoundedCornersImageView>(view, id) ?: return@lookup
            id = 2131361896
            val firstText = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@lookup
            id = 2131361970
            val secondText = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@lookup
            id = 2131362145
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@lookup
            id = 2131362272
            ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@lookup
            id = 2131362314
            val secondCard = ViewBindings.findChildViewById<CardView>(view, id) ?: return@lookup
            id = 2131362397
            val konfettiView = ViewBindings.findChildViewById<KonfettiView>(view, id) ?: return@lookup
            id = 2131362398
            val guideline = ViewBindings.findChildViewById<Guideline>(view, id) ?: return@lookup
            id = 2131362412
            val imageView = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@lookup
            id = 2131362413
            val thirdText = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@lookup
            id = 2131362533
            val scrollView = ViewBindings.findChildViewById<ScrollView>(view, id) ?: return@lookup
            id = 2131362534
            val fourthText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131362895
            val thirdCard = ViewBindings.findChildViewById<CardView>(view, id) ?: return@lookup
            id = 2131362897
            val animationView = ViewBindings.findChildViewById<TrainingFinishedAnimationView>(view, id) ?: return@lookup
            id = 2131362938
            val webView = ViewBindings.findChildViewById<InAppWebViewImpl>(view, id) ?: return@lookup
            id = 2131362982
            val button = ViewBindings.findChildViewById<BrandAwareRoundedButton>(view, id) ?: return@lookup
            id = 2131363182
            val secondLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@lookup
            id = 2131363314
            val loader = ViewBindings.findChildViewById<BrandAwareLoader>(view, id) ?: return@lookup
            id = 2131363319
            val thirdLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@lookup
            id = 2131364004
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            // The root cast sits among the lookups, so a root that is not a ConstraintLayout
            // throws ClassCastException only after every earlier view was found, instead of the
            // missing-view error.
            val rootLayout = view as ConstraintLayout
            id = 2131364096
            val fifthText = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@lookup
            id = 2131364233
            val fourthCard = ViewBindings.findChildViewById<CardView>(view, id) ?: return@lookup
            id = 2131364252
            val statusLabel = ViewBindings.findChildViewById<StatusLabelWidget>(view, id) ?: return@lookup
            id = 2131364253
            val sixthText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@lookup
            id = 2131364415
            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, id) ?: return@lookup
            // Arguments are positional and must match the binding constructor's order; rootLayout
            // appears twice, as the root and again in the slot after thirdLayout.
            return ActivityAntSessionBinding(
                rootLayout,
                firstLayout, firstCard, roundedImage, firstText, secondText,
                secondCard, konfettiView, guideline, imageView, thirdText,
                scrollView, fourthText, thirdCard, animationView, webView,
                button, secondLayout, loader, thirdLayout,
                rootLayout, fifthText, fourthCard, statusLabel, sixthText,
                toolbar
            )
        }
        // Reached only after a lookup returned null, since full success returns from invoke inside
        // the block; getResourceName turns the last stored id into its name and would itself throw
        // if the id were unknown to the resources.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
