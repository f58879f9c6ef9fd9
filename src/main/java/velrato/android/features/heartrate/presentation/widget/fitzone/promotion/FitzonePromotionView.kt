/*
 * Shows the display name and profile picture from the injected user details in a promotion widget.
 * All work happens in the constructor. It first injects through the heart rate view component,
 * then fills the lazily inflated binding once, so later changes to the user details do not reach
 * the view.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.WidgetFitzonePromotionBinding
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class FitzonePromotionView : FrameLayout {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var imageLoader: ImageLoader

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetFitzonePromotionBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The only constructor takes attributes, so the view can only be built with attributes, as
     * from a layout. Injection must come first because the lines below read the injected fields.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        (CommonInjector.factory.provideForView(HeartRateViewComponent::class, this) as HeartRateViewComponent).inject(this)

        binding.title.text = userDetails.getDisplayName()
        // The picture is loaded at the thumbnail quality and center-cropped, with the placeholder
        // drawable shown until the load finishes.
        imageLoader
            .load(userDetails.getProfilePictureUrl(), ImageQualityPath.NOTIFICATION_THUMB_140_140)
            .centerCrop()
            .placeholder(R.drawable.background_user_image_placeholder)
            .into(binding.userPicture)
    }
}
