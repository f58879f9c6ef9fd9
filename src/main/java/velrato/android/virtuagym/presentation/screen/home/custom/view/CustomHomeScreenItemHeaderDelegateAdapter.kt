/*
 * Binds the header row of the custom home screen: a background layer, a club logo and a border
 * strip. The item's background type picks one of three branches: a branded color, an image loaded
 * from a URL, or no background. Only the chosen layer is shown, and the other is made invisible.
 * The holder gets its image loader and primary color through injection when it is created.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem.BackgroundType
import velrato.virtuagym.client.android.databinding.ViewHolderCustomHomeScreenHeaderBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class CustomHomeScreenItemHeaderDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflated once for the holder that is created just below; the lazy wrapper adds no
        // locking.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            val inflater = LayoutInflater.from(parent.context)
            ViewHolderCustomHomeScreenHeaderBinding.inflate(inflater, parent, false)
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        with (holder as ViewHolder) {
            this.item = item as CustomHomeScreenHeaderItem

            // INVISIBLE hides a layer but keeps its layout space, so switching types on rebind
            // doesn't change the header size.
            when (this.item.backgroundType) {
                BackgroundType.COLOR -> {
                    binding.headerBackgroundColor.show()
                    binding.headerBackgroundImage.visibility = View.INVISIBLE
                    // The branded color is resolved on every bind, so the header follows whatever
                    // value PrimaryColor returns at that moment.
                    val backgroundDrawable = ColorDrawable(primaryColor.resolveColor())
                    binding.headerBackgroundColor.background = backgroundDrawable
                }

                BackgroundType.IMAGE -> {
                    binding.headerBackgroundImage.show()
                    binding.headerBackgroundColor.visibility = View.INVISIBLE
                    // A zero ARGB value is fully transparent, so a failed image load leaves the
                    // header blank instead of showing an error graphic.
                    val errorDrawable = ColorDrawable(0)
                    imageLoader
                        .load(this.item.backgroundUrl)
                        .centerCrop()
                        .error(errorDrawable)
                        .into(binding.headerBackgroundImage)
                }
                BackgroundType.NONE -> {
                    binding.headerBackgroundImage.visibility = View.INVISIBLE
                    binding.headerBackgroundColor.visibility = View.INVISIBLE
                }
            }

            // An empty logo URL skips the load entirely, so no request is made for clubs without a
            // logo.
            if (this.item.clubLogoUrl.isNotEmpty()) {
                imageLoader
                    .load(this.item.clubLogoUrl)
                    .centerInside()
                    .into(binding.clubLogo)
            }

            // The border color comes from the item's club features and is set on every bind,
            // whatever the background type.
            binding.border.setBackgroundColor(this.item.clubFeatures.getHomeScreenSecondaryColor())
        }
    }

    inner class ViewHolder(
        val binding: ViewHolderCustomHomeScreenHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Injection runs in the constructor, so imageLoader and primaryColor are set before any
         * bind reads them.
         */
        init {
            Injector.getViewComponent(itemView).inject(this)
        }

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var primaryColor: PrimaryColor

        lateinit var item: CustomHomeScreenHeaderItem
    }
}
