/*
 * Shows a club's name, an optionally tinted background and a circular logo, with the image loader
 * injected when the view is constructed. setData does not bind at once: it posts the work to the
 * background container, and a static helper in the companion fills the views later.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.ViewHolderClubNameItemBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class ClubNameHeader(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {

    /**
     * Inflated into this layout on first access. NONE adds no locking, so the first access must
     * come from a single thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ViewHolderClubNameItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    init {
        Injector.obtain(this).inject(this)
    }

    fun setData(item: ClubContactItem) {
        // post queues the binding on the UI thread. Calling setData again queues another run, so
        // the item posted last is the one shown.
        binding.backgroundContainer.post {
            bindItem(this, item)
        }
    }

    companion object {

        private fun bindItem(card: ClubNameHeader, item: ClubContactItem) {
            with(card.binding) {
                clubName.text = item.clubName

                // mutate lets this background be tinted without changing other drawables that
                // share its state. A null color leaves the background untouched.
                item.color?.let { textColor ->
                    backgroundContainer.background.mutate().tintDrawable(textColor)
                }

                val logoUrl = item.logoUrl
                card.imageLoader.load(logoUrl).apply {
                    circleCrop()
                }.into(clubIcon)
            }
        }
    }
}
