/*
 * Binds custom home-screen tile items to RecyclerView rows as a view-type delegate.
 * onCreateViewHolder inflates the tile binding and wraps it in a ViewHolder, which gets its
 * ImageLoader injected when it is built. onBindViewHolder casts the holder and item, stores the
 * item on the holder, and then sets visibility, colors, shape ratio, image, text, alignment and
 * frame from the item's fields. Clicks go to the Listener with whatever item the holder holds at
 * click time.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.parseColorOrDefault
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem as HomeScreenTile
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderCustomHomeScreenTileBinding
import javax.inject.Inject

class CustomHomeScreenItemTileDelegateAdapter(
    val listener: Listener,
) : ViewTypeDelegateAdapter {

    inner class ViewHolder(val binding: ViewHolderCustomHomeScreenTileBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Injection runs at construction, so imageLoader is set before the holder's first
            // bind.
            Injector.getViewComponent(itemView).inject(this)
        }

        @Inject
        lateinit var imageLoader: ImageLoader

        /**
         * Reassigned on every bind; the click lambda reads it at click time, so a recycled holder
         * reports its current item.
         */
        lateinit var item: CustomHomeScreenTileItem
    }

    fun interface Listener {
        fun onItemClick(item: CustomHomeScreenTileItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = ViewHolderCustomHomeScreenTileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw ClassCastException if this delegate is handed a holder or item of
        // another type.
        val mappedHolder = holder as ViewHolder
        val mappedItem = item as CustomHomeScreenTileItem

        mappedHolder.item = mappedItem

        val binding = mappedHolder.binding

        // The background shows only for clickable items and the divider only for visible ones;
        // both take the same borderColor.
        binding.background.visibility = if (mappedItem.clickable) View.VISIBLE else View.GONE
        binding.divider.visibility = if (mappedItem.visible) View.VISIBLE else View.GONE
        binding.background.setBackgroundColor(mappedHolder.item.borderColor)
        binding.divider.setBackgroundColor(mappedHolder.item.borderColor)

        // The club setting decides whether tiles are drawn square or as 4:3 rectangles
        binding.tileLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Any other stored value, including the "square" default used when the key is missing,
            // gives a 1:1 ratio.
            dimensionRatio = if (VelratoAppBase.prefs.getString("primary_club.homescreen_items_shape", "square") == "rectangle") "4:3" else "1:1"
        }

        // The icon string is parsed as a color; if it cannot be parsed, the color bar is
        // transparent.
        @ColorInt
        val color: Int = mappedHolder.item.icon.parseColorOrDefault(Color.TRANSPARENT)
        binding.colorBar.setBackgroundColor(color)

        // A local drawable resource takes precedence over the remote image
        if (mappedHolder.item.position > 0) {
            // A position above zero is used as a drawable resource id; zero or below loads the
            // subtitle through the image loader.
            binding.tileIcon.setImageResource(mappedHolder.item.position)
        } else {
            mappedHolder.imageLoader.load(mappedHolder.item.subtitle).applyDefaults().into(binding.tileIcon)
        }

        // Markup is stripped to plain text, so "<b>Gym</b>" shows as "Gym".
        val text = Html.fromHtml(mappedHolder.item.title).toString()
        binding.tileText.text = text

        // The when covers every TextAlignment value, and each branch keeps the text vertically
        // centered.
        when (mappedHolder.item.textAlignment) {
            HomeScreenTile.TextAlignment.LEFT -> binding.tileText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            HomeScreenTile.TextAlignment.RIGHT -> binding.tileText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            HomeScreenTile.TextAlignment.CENTER -> binding.tileText.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER
        }

        // Bordered items get the frame with a divider; the others get the frame without one.
        binding.tileText.setBackgroundResource(if (mappedHolder.item.bordered) R.drawable.rectangle_frame_colored else R.drawable.rectangle_frame_colored_without_divider)

        binding.touchView.setThrottledClickListener {
            listener.onItemClick(mappedHolder.item)
        }
        // An empty label leaves the touch view not clickable, while the listener stays attached.
        binding.touchView.isClickable = mappedHolder.item.label.isNotEmpty()
    }
}
