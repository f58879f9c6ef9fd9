/*
 * A view holder for the leaderboard row that keeps the row's view binding. Its image loader,
 * navigator and user details are filled by injection through the view component taken from
 * itemView.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.databinding.ViewHolderLeaderboardUserItemBinding
import javax.inject.Inject

class ChallengeLeaderboardUserItemViewHolder(
    val binding: ViewHolderLeaderboardUserItemBinding,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Injection runs at construction, so the lateinit fields are set before bindViewHolder reads
     * them.
     */
    init {
        Injector.getViewComponent(itemView).inject(this)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userDetails: UserDetails
}
