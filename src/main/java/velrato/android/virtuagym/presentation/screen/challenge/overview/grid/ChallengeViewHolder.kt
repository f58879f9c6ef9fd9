/*
 * Holds the grid-cell binding and the dependencies each cell needs. Injection runs at
 * construction; challenge stays unset until the adapter binds, and reading it before then throws.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.ChallengeTimeFormatter
import velrato.virtuagym.client.android.databinding.ViewHolderChallengeGridItemBinding

import javax.inject.Inject

class ChallengeViewHolder(val binding: ViewHolderChallengeGridItemBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        // The lateinit fields have no initializers, so declaring them below this block does not
        // overwrite the injected values.
        Injector.getViewComponent(itemView).inject(this)
    }

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var challengeTimeFormatter: ChallengeTimeFormatter

    lateinit var challenge: Challenge
}
