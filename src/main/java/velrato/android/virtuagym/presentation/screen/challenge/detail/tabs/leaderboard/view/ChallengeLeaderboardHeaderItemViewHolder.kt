/*
 * A RecyclerView holder that exposes the header layout binding and receives the brand color, image
 * loader, user details and navigator by field injection when it is built. It also declares the
 * callback interface that the header item uses to report a filter tap.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.databinding.ViewHolderLeaderboardHeaderItemBinding
import javax.inject.Inject

class ChallengeLeaderboardHeaderItemViewHolder(
    val binding: ViewHolderLeaderboardHeaderItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Injection runs in init, so every lateinit field is set before the adapter binds; reading
        // one before injection throws UninitializedPropertyAccessException.
        Injector.getViewComponent(itemView).inject(this)
    }

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    interface OnLeaderboardRankTypeChangedListener {
        /**
         * The callback carries no arguments, so the receiver only learns that the filter was
         * tapped.
         */
        fun onRankTypeChanged()
    }
}
