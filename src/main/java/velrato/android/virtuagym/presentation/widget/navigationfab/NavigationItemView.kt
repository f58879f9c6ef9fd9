/*
 * Builds one row of the navigation FAB menu from a NavigationItem. The row has an icon and a title
 * tinted with the injected accent color, and a button that passes its item to the listener on
 * click. After construction the owner may call setViewHeight and applyDefaultStyle to size and
 * restyle the row.
 */
package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.hide
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.virtuagym.client.android.databinding.NavigationItemViewBinding
import javax.inject.Inject

class NavigationItemView(
    context: Context,
    val item: NavigationItem,
    val listener: NavigationFabItemHolder.Listener
) : ConstraintLayout(context) {

    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Inflated on first access, which happens in init, and attached to this layout as its child.
     */
    private val binding: NavigationItemViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        NavigationItemViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    init {
        // Must run before the accentColor reads below, since the lateinit fields are unset until
        // injection.
        Injector.obtain(this).inject(this)

        // Set up icon and title views
        binding.navigationIcon.setImageResource(item.iconId)
        binding.navigationIcon.setColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
        binding.navigationTitle.setTextColor(accentColor.resolveColor())
        // Posted so the check runs after layout; before that the icon's height would still be
        // zero.
        binding.navigationIcon.post { hideIconIfTooSmall(this) }
        binding.navigationTitle.setText(item.titleId)

        binding.navigationButton.setOnClickListener { listener.onItemSelected(item) }
    }

    fun setViewHeight(itemHeight: Int) {
        val layoutParams = binding.navigationButton.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = itemHeight
        // Reassigning the params is what makes the new height take effect.
        binding.navigationButton.layoutParams = layoutParams
    }

    fun applyDefaultStyle() {
        binding.navigationButton.background = ContextCompat.getDrawable(context, R.drawable.navigation_item_background)

        val linearLayoutParams = binding.navigationButton.layoutParams as ConstraintLayout.LayoutParams

        // Copies the button's left, top and right padding onto this container and takes the bottom
        // padding from a dimension resource.
        setPadding(
            binding.navigationButton.paddingLeft,
            binding.navigationButton.paddingTop,
            binding.navigationButton.paddingRight,
            resources.getDimensionPixelSize(R.dimen.comment_row_horizontal_margin)
        )
    }

    companion object {

        @JvmStatic
        fun hideIconIfTooSmall(view: NavigationItemView) {
            // Hides the icon when its height is below the threshold dimension.
            val resources = view.resources

            val iconMaxSize = resources.getDimension(R.dimen.navigation_item_icon_min_size)

            // Compares pixel sizes: with a threshold of 24px, a 20px icon is hidden and a 24px one
            // stays.
            if (view.binding.navigationIcon.height < iconMaxSize) {
                val iconImageView = view.binding.navigationIcon
                iconImageView.hide()
            }
        }
    }
}
