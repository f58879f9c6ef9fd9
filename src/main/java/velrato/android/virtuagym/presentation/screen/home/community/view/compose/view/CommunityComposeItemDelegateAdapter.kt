/*
 * Builds and binds the community feed's compose row: a user avatar, a tappable compose prompt and
 * a dropdown of post content types. onCreateViewHolder inflates the layout, and the view holder's
 * init injects its presenter, image loader and accent color, then tints and fills the spinner.
 * bindViewHolder wires the compose button, loads the avatar and sets the spinner selection. Taps
 * go to presenter.onComposeClicked, while spinner picks go through SpinnerItemSelectedListener,
 * which shares selectedPosition with the holder.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.compose.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.model.CommunityStreamComposeItem
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter.CommunityComposeItemPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderHomeCommunityComposeBinding
import javax.inject.Inject

class CommunityComposeItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderHomeCommunityComposeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return CommunityComposeItemViewHolder(binding)
    }

    /**
     * These casts assume the adapter sends only this delegate's view type here; any other holder
     * or item type throws ClassCastException.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as CommunityComposeItemViewHolder
        val streamItem = item as CommunityStreamComposeItem

        viewHolder.binding.composeButton.setOnClickListener {
            viewHolder.showCompose()
        }

        // The avatar is reloaded on every bind, so a recycled holder shows the URL UserDetails
        // returns now.
        viewHolder.loadImage(UserDetails.getAvatarUrl())

        SocialUpdateApiClient.ContentType.values().forEachIndexed { position, type ->
            if (type == null) {
                viewHolder.setSpinnerSelection(position)
            }
        }
    }

    class CommunityComposeItemViewHolder(val binding: ViewHolderHomeCommunityComposeBinding) : RecyclerView.ViewHolder(binding.root), CommunityComposeItemPresenter.View {
        @Inject lateinit var presenter: CommunityComposeItemPresenter
        @Inject lateinit var imageLoader: ImageLoader
        @Inject lateinit var accentColor: AccentColor

        /**
         * Last spinner position sent to the bus; it starts at 0, so a selection of the first entry
         * is not sent as a change.
         */
        var selectedPosition = 0

        init {
            // Injection must run first, because accentColor is read two lines below and would
            // throw UninitializedPropertyAccessException otherwise.
            Injector.getViewComponent(itemView).inject(this)

            val dropdownBackground = binding.spinner.background
            dropdownBackground.tintDrawable(accentColor.resolveColor())
            binding.spinner.onItemSelectedListener = null

            val spinnerValues = itemView.resources.getStringArray(R.array.home_community_create_post_dropdown)
            // spinner item layout
            binding.spinner.adapter = ArrayAdapter(itemView.context, R.layout.spinner_item, spinnerValues)
            // The listener is attached in a posted runnable, so it waits until the current
            // main-thread work, including setting the adapter, has finished.
            binding.spinner.post { binding.spinner.onItemSelectedListener = SpinnerItemSelectedListener(this@CommunityComposeItemViewHolder) }

            binding.composeText.setOnClickListener {
                showCompose()
            }
        }

        /**
         * Moves the spinner without telling the bus: the listener is detached, the selection is
         * set, and a new listener is posted back. selectedPosition is not updated, so the listener
         * still compares against the last position it sent.
         */
        fun setSpinnerSelection(position: Int) {
            binding.spinner.onItemSelectedListener = null
            binding.spinner.setSelection(position)
            binding.spinner.post { binding.spinner.onItemSelectedListener = SpinnerItemSelectedListener(this@CommunityComposeItemViewHolder) }
        }

        fun showCompose() {
            presenter.onComposeClicked()
        }

        /**
         * Loads the avatar at the 220x220 community thumbnail quality, cropped to a circle.
         */
        fun loadImage(url: String) {
            imageLoader
                    .load(url, ImageQualityPath.COMMUNITY_THUMB_220_220)
                    .circleCrop()
                    .into(binding.userImage)
        }
    }
}
