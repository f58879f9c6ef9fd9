/*
 * A clickable card showing the user's name, profile picture, pro badges and a link to the profile.
 * initViews inflates the layout, sets the click handlers and assigns itself as the presenter's
 * view. bindPresenter then drives the card through presenter.view using the presenter's user
 * details and club features, and subscribes to picked bitmaps on the shared bus. Because
 * bindPresenter reads presenter.view, initViews must run first.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.profile.view

import android.graphics.Bitmap
import android.view.LayoutInflater
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.ProfilePickerBus
import velrato.android.virtuagym.presentation.screen.home.me.view.profile.presenter.HomeMeHeaderPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetMeProfileHeaderBinding
import javax.inject.Inject

class HomeMeHeaderView protected constructor() : BaseCardView(null), HomeMeHeaderPresenter.View {

    @Inject
    lateinit var presenter: HomeMeHeaderPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    private lateinit var binding: WidgetMeProfileHeaderBinding

    /**
     * The card always reports itself clickable; the actual handler is set or removed by
     * allowAccessToProfile and hideProfileLink.
     */
    override fun isCardClickable(): Boolean {
        return true
    }

    override fun injectDependencies() {
        Injector.obtain(this).inject(this)
    }

    /**
     * Non-fitness clubs lose the profile link and its card handler; every other club gets both.
     * Pro users see the badges, other users have them made invisible.
     */
    override fun bindPresenter() {
        presenter.view.let {
            if (presenter.clubFeatures.isNonFitnessClub()) {
                it.hideProfileLink()
            } else {
                it.allowAccessToProfile()
            }
            it.setName(presenter.userDetails.getDisplayName())
            it.loadProfileImage(presenter.userDetails.getProfilePictureUrl())
            if (presenter.userDetails.isPro()) {
                it.showProBadges()
            } else {
                it.hideProBadges()
            }

            // Each bitmap published on the shared subject replaces the profile image. The
            // subscription goes into presenter.subscriptions so it is held with the presenter's
            // others.
            presenter.profilePickerBus.subscribeOnUi(ProfilePickerBus.sNewProfileImagePickedObservable) { bitmap: Bitmap? ->
                it.setImage(bitmap!!)
            }.let { sub ->
                presenter.subscriptions.add(sub)
            }
        }
    }

    override fun initViews() {
        binding = WidgetMeProfileHeaderBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        with(binding) {
            // Tapping the image only publishes a null event on the shared click subject; this view
            // does not react to it.
            userProfileImage.setOnClickListener {
                ProfilePickerBus.profilePickerClicks.onNext(null)
            }

            // This default handler may be set again by allowAccessToProfile or removed by
            // hideProfileLink when bindPresenter runs.
            setCardClickListener {
                presenter.navigator.let {
                    it.openUserProfile(it.userDetails.getUserId())
                }
            }
        }

        // bindPresenter reaches this card through this assignment.
        presenter.view = this
    }

    /**
     * Requests the 220×220 thumbnail, center-cropped, with the placeholder drawable set on the
     * request.
     */
    override fun loadProfileImage(url: String) {
        imageLoader
            .load(url, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
            .centerCrop()
            .placeholder(R.drawable.ic_no_profile_144dp)
            .into(binding.userProfileImage)
    }

    override fun setName(name: String) {
        binding.profileName.text = name
    }

    override fun allowAccessToProfile() {
        setCardClickListener {
            presenter.navigator.let {
                it.openUserProfile(it.userDetails.getUserId())
            }
        }
        binding.myProfile.show()
    }

    /**
     * Removing the handler means tapping the card no longer opens the user's profile.
     */
    override fun hideProfileLink() {
        removeCardClickListener()
        binding.myProfile.hide()
    }

    override fun showProBadges() {
        binding.proBadge.show()
        binding.proCircle.show()
    }

    override fun hideProBadges() {
        binding.proBadge.setInvisible()
        binding.proCircle.setInvisible()
    }

    override fun setImage(bitmap: Bitmap) {
        binding.userProfileImage.setImageBitmap(bitmap)
    }
}
