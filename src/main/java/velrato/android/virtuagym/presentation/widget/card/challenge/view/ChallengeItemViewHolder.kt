/*
 * Holds one challenge row's binding and injects the image loader, primary color and time formatter
 * when it is built, using the view component found from the row's root view.
 */
package velrato.android.virtuagym.presentation.widget.card.challenge.view

import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.challenge.ChallengeTimeFormatter
import velrato.virtuagym.client.android.databinding.ViewHolderChallengeItemBinding
import javax.inject.Inject

class ChallengeItemViewHolder(val binding: ViewHolderChallengeItemBinding) : RecyclerView.ViewHolder(binding.root) {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var challengeTimeFormatter: ChallengeTimeFormatter

    init {
        // Injection runs in init, so the lateinit fields are set before the adapter first binds
        // this holder.
        Injector.getViewComponent(itemView).inject(this)
    }
}
