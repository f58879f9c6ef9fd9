/*
 * Shows one club banner page by reading a JSON-encoded item from the fragment arguments, storing
 * it on the injected presenter and then driving the title and image views through the presenter's
 * View callbacks. Injection in onCreate has to run before onViewCreated, which uses both presenter
 * and imageLoader. A tap on the image logs an analytics event with the item's title and id. When
 * the item has a deep link, the tap also passes it to the presenter's deep-link handler.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.google.gson.Gson

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderBannerItemBinding

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ClubBannerItemFragment : Fragment(), ClubBannerItemPresenter.View {

    /**
     * The binding comes from the viewBinding delegate, and onCreateView returns its root without
     * using the inflater it is given.
     */
    val binding by viewBinding(ViewHolderBannerItemBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inject dependencies
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    @Inject
    lateinit var presenter: ClubBannerItemPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener reads presenter.item only when tapped, so it relies on the item being
        // assigned further down before any tap.
        binding.bannerImg.setThrottledClickListener {
            val builder = AnalyticsParameterBuilder(null)
            builder.add(AnalyticsParameterEvent.CONTENT_NAME, presenter.item.title)
            builder.add(AnalyticsParameterEvent.CONTENT_ID, presenter.item.id.toString())
            presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CHS_BANNER_CLICK, builder)
            if (presenter.item.deepLink.isNotEmpty()) {
                presenter.deeplinkHandler.handleDeepLink(Uri.parse(presenter.item.deepLink), presenter.item.title)
            }
        }

        // The view must be attached before the calls below, which all go through presenter.view.
        presenter.view = this

        val item = getClubBannerItem()
        presenter.item = item

        // An empty title hides the title view, and any other title shows it.
        if(item.title.isNotEmpty()){
            presenter.view.showBanner()
        }else {
            presenter.view.hideTitle()
        }

        presenter.view.setTitle(presenter.item.title)
        presenter.view.openUrl(item.imgId)

        // With a deep link, hideBanner enables the image so taps reach the listener. Without one,
        // dismiss disables it, so taps do nothing.
        if (presenter.item.deepLink.isNotEmpty()) {
            presenter.view.hideBanner()
        } else {
            presenter.view.dismiss()
        }
    }

    fun getClubBannerItem(): ClubBannerItem {
        val gson = Gson()
        // The item is decoded with a new Gson instance on each call, from the JSON string stored
        // under extra_item_json.
        val json = arguments?.getString("extra_item_json")
        return gson.fromJson(json, ClubBannerItem::class.java)
    }

    override fun setTitle(title: String) {
        binding.title.setText(title)
    }

    override fun openUrl(imageId: String) {
        // The image is loaded at the club banner thumbnail quality, resized to the full screen
        // width by card_view_image_height, and center-cropped.
        val builder = imageLoader.load(imageId, ImageQualityPath.CLUB_BANNER_WIDGET_THUMB_640_300)
        builder.centerCrop()
        builder.resize(resources.displayMetrics.widthPixels, resources.getDimensionPixelSize(R.dimen.card_view_image_height))
        builder.into(binding.bannerImg)
    }

    override fun hideTitle() {
        binding.title.isVisible = false
    }

    override fun showBanner() {
        binding.title.isVisible = true
    }

    /**
     * Enabling the image lets its click listener fire.
     */
    override fun hideBanner() {
        binding.bannerImg.isEnabled = true
    }

    /**
     * Disabling the image stops the click listener from receiving taps.
     */
    override fun dismiss() {
        binding.bannerImg.isEnabled = false
    }

    companion object
}
