package velrato.android.coaching.presentation.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import velrato.android.coaching.R
import velrato.android.coaching.databinding.WidgetCoachClientFabBinding
import velrato.android.coaching.injection.component.CoachingViewComponent
import velrato.android.coaching.presentation.widget.fab.CoachSelectedClientImagePresenter
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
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
        binding = WidgetCoachClientFabBinding(
            root,
            root.findViewById<RoundedImageView>(R.id.rounded_image_view),
            root.findViewById<ImageView>(R.id.primary_image_view),
            root.findViewById<ImageView>(R.id.secondary_image_view)
        )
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

    override fun showPlaceholderImage() {
        show()
        binding.roundedImageView.hide()
        binding.primaryImageView.show()
    }

    override fun hideProfileImage() {
        hide()
    }

    override fun setProfileImage(resourceLocator: String) {
        show()
        binding.primaryImageView.hide()
        binding.roundedImageView.show()
        imageLoader.load(resourceLocator).into(binding.roundedImageView)
    }
}
