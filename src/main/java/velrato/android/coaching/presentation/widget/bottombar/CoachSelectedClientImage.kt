/*
 * Wires the client picture to CoachSelectedClientImagePresenter: the view injects itself and
 * registers as the presenter's view. On each attach, the presenter picks one of three states:
 * hidden, placeholder or a loaded picture. Each shown state makes exactly one of roundedImageView
 * and primaryImageView visible.
 */
package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import velrato.android.coaching.R
import velrato.android.coaching.databinding.WidgetCoachClientFabBinding
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.coaching.presentation.widget.fab.CoachSelectedClientImagePresenter
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.image.RoundedImageView
import javax.inject.Inject

/**
 * The selected client's picture beside the coach's bottom bar; a placeholder when the client has
 * no picture.
 */
class CoachSelectedClientImage(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    CoachSelectedClientImagePresenter.View {

    @Inject
    lateinit var presenter: CoachSelectedClientImagePresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    private val binding: WidgetCoachClientFabBinding

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_coach_client_fab, this, true)
        // requireViewById throws if the layout lacks any of these ids.
        binding = WidgetCoachClientFabBinding(
            root,
            root.requireViewById<RoundedImageView>(R.id.rounded_image_view),
            root.requireViewById<ImageView>(R.id.primary_image_view),
            root.requireViewById<ImageView>(R.id.secondary_image_view)
        )
        // Skipped in the layout editor, which has no injection graph. Injection must come before
        // presenter.view is set, because presenter is lateinit.
        if (!isInEditMode) {
            (CommonInjector.factory.provideForView(CoachingViewComponent::class, this) as CoachingViewComponent).inject(this)
            presenter.view = this
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            presenter.onViewAttached()
        }
    }

    /**
     * Hides the rounded picture so only the placeholder in primaryImageView shows.
     */
    override fun showPlaceholderImage() {
        visibility = View.VISIBLE
        binding.roundedImageView.visibility = View.GONE
        binding.primaryImageView.visibility = View.VISIBLE
    }

    override fun hideProfileImage() {
        visibility = View.GONE
    }

    /**
     * Reverses showPlaceholderImage: the placeholder is hidden and the rounded view shown, then
     * imageLoader fills it from resourceLocator.
     */
    override fun setProfileImage(resourceLocator: String) {
        visibility = View.VISIBLE
        binding.primaryImageView.visibility = View.GONE
        binding.roundedImageView.visibility = View.VISIBLE
        imageLoader.load(resourceLocator).into(binding.roundedImageView)
    }
}
