/*
 * Renders equipment filter options as cards in a RecyclerView and reports taps to a Listener. The
 * owner replaces items and must notify the adapter itself. On each bind the adapter stores the
 * item in its ViewHolder and picks an empty-state icon, a bundled placeholder or a loaded
 * thumbnail from the item key. It then styles the border, text colour and font from the selected
 * flag. Each ViewHolder has its colour, image, dimension and resource helpers injected when it is
 * created, and applyBorder reads the stored item, so the item must be assigned before styling.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.common.R
import velrato.android.features.common.databinding.ViewHolderEquipmentListItemBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import velrato.android.common.presentation.resource.ResourceRetriever

class FilterEquipmentAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced as a whole by the owner and only read here; assigning it triggers no refresh, so
     * callers must notify afterwards.
     */
    var items = ArrayList<FilterEquipmentItem>()

    init {
        // Stable ids let the RecyclerView keep each card's view across full data set changes as
        // long as the keys stay the same.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lazy value is read at once by the ViewHolder constructor, so each created holder
        // inflates exactly once, without attaching to the parent.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderEquipmentListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding, listener)
    }

    override fun getItemCount() = items.size

    /**
     * The key's hash is widened to Long, so equal keys give equal ids and the id ignores position
     * and selection state.
     */
    override fun getItemId(position: Int) = items[position].key.hashCode().toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = items[position]
        // Must be set before applyBorder below, which reads item to choose the fill; the click
        // listener also reads it at tap time.
        viewHolder.item = item
        with(viewHolder.binding) {
            name.text = item.name
            // The without_equipment option shows its own no-content icon instead of a thumbnail.
            val itemIsWithoutEquipment = viewHolder.item.key == "without_equipment"

            if (itemIsWithoutEquipment) {
                noContentImage.show()
                equipmentThumbnail.hide()
            } else {
                noContentImage.hide()
                equipmentThumbnail.show()

                // Load main image
                if (viewHolder.item.key.startsWith("unknown_key_")) {
                    // Display placeholder image for unknown keys
                    equipmentThumbnail.setImageResource(R.drawable.ic_vf_minimal_gym_dumbbell)
                } else {
                    // For a key of kettlebell this gives images/equipment/kettlebell.png, loaded
                    // at the 600x600 quality path with the dumbbell drawable shown until the image
                    // arrives.
                    val imageUrl = "images/equipment/${viewHolder.item.key}.png"
                    viewHolder.imageLoader.load(imageUrl, ImageQualityPath.ACTIVITY_EQUIPMENT_600_600).placeholder(R.drawable.ic_vf_minimal_gym_dumbbell).fitCenter().into(equipmentThumbnail)
                }
            }
        }
        // Both branches set the border, text colour and font, so a recycled view never keeps
        // styling from its previous item; selected cards use a 2dp primary-colour border with bold
        // text, unselected ones a 1dp cards_border border with gray_25 text.
        when (item.selected) {
            true -> {
                val primaryColor = viewHolder.primaryColor.resolveColor()
                viewHolder.applyBorder(border = 2f, color = primaryColor)
                viewHolder.binding.name.setTextColor(primaryColor)
                viewHolder.binding.name.typeface = ResourcesCompat.getFont(viewHolder.itemView.context, R.font.subheadline_bold)
            }
            false -> {
                viewHolder.applyBorder(border = 1f, color = ContextCompat.getColor(viewHolder.itemView.context, R.color.cards_border))
                viewHolder.binding.name.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.gray_25))
                viewHolder.binding.name.typeface = ResourcesCompat.getFont(viewHolder.itemView.context, R.font.subheadline)
            }
        }
        // The lambda reads viewHolder.item when tapped, so it reports whatever item the holder was
        // last bound to.
        viewHolder.itemView.setOnClickListener { viewHolder.listener.onItemClick(viewHolder.item) }
    }

    interface Listener {
        fun onItemClick(item: FilterEquipmentItem)
    }

    inner class ViewHolder(
        val binding: ViewHolderEquipmentListItemBinding,
        val listener: Listener
    ) : RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var primaryColor: PrimaryColor

        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var dimensionConverter: DimensionConverter
        @Inject
        lateinit var resourceRetriever: ResourceRetriever

        lateinit var item: FilterEquipmentItem

        init {
            // Runs once per holder at creation, so the injected helpers are ready before the first
            // bind.
            CommonInjector.viewComponent(itemView).inject(this@ViewHolder)
        }

        /**
         * Builds a new GradientDrawable on every call instead of changing the previous one, and
         * converts border from dp with dimensionConverter.
         */
        fun applyBorder(border: Float, color: Int) {
            // Create an updated background and apply it
            val background = GradientDrawable()
            val itemBorder = dimensionConverter.dpToPx(border)

            // Only items other than "without equipment" get a white fill
            val fillColorExist = this.item.key != "without_equipment"

            if (fillColorExist) background.setColor(androidx.compose.ui.graphics.Color.White.toArgb())
            // Zero dash width and gap give a solid stroke.
            background.setStroke(itemBorder, color, 0f, 0f)
            background.cornerRadius = itemView.resources.getDimension(R.dimen.cards_radius)
            binding.selectionBackground.background = background
        }
    }
}
