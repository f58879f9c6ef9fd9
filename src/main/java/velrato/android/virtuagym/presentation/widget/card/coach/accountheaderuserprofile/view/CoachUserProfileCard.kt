/*
 * A card driven by its presenter. initViews inflates the layout, wires the picture tap and
 * registers the card as the presenter's view. refresh asks the presenter to load, and the
 * presenter answers through setName, loadProfileImage and setImage. A newly picked picture arrives
 * as a bitmap and replaces whatever the image loader showed.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.view.ClickDispatcher
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.presenter.CoachUserProfilePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetCoachUserProfileCardBinding
import javax.inject.Inject

/** The coach account screen's header: the coach's picture (a tap picks a new one) and name. */
class CoachUserProfileCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseCardView(context, attrs), CoachUserProfilePresenter.View {

    @Inject
    lateinit var presenter: CoachUserProfilePresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    lateinit var binding: WidgetCoachUserProfileCardBinding

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * No title row; the header shows only the picture and the name.
     */
    override fun hasTitle(): Boolean = false

    override fun initViews() {
        binding = WidgetCoachUserProfileCardBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // Taps on the picture go to ClickDispatcher with this card and the code 12.
        binding.userProfileImage.setOnClickListener(ClickDispatcher(this, 12))
        presenter.view = this
    }

    override fun refresh() {
        // Each refresh sets the name and picture again and renews the presenter's subscription to
        // picked pictures.
        presenter.load()
    }

    override fun setName(name: String) {
        binding.profileName.text = name
    }

    override fun loadProfileImage(url: String) {
        // Loads the 220x220 thumbnail variant of the URL, cropped to fill the view, with the
        // no-profile drawable shown until it arrives.
        imageLoader
            .load(url, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
            .centerCrop()
            .placeholder(R.drawable.ic_no_profile_144dp)
            .into(binding.userProfileImage)
    }

    /**
     * Sets the bitmap directly, bypassing the image loader.
     */
    override fun setImage(bitmap: Bitmap) {
        binding.userProfileImage.setImageBitmap(bitmap)
    }
}
