/*
 * A full-screen ConstraintLayout overlay that lists NavigationItem cards above the FAB.
 * populateNavigationList stores the listener, fades in the overlay, then adds a title and one card
 * per item with a shared computed height. It then scales the list in from its bottom-right corner.
 * Tapping the holder background asks the listener to close and runs animateNavigationListOut,
 * which shrinks the list back into that corner. When that ends, it fades the overlay and removes
 * every card, so the next populate starts empty. The background is clickable only while the list
 * is shown.
 */
package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetNavigationCardsHolderBinding
import javax.inject.Inject

/**
 * flags is added as raw pixels to the list's bottom margin.
 */
class NavigationFabItemHolder (context: Context, flags: Int) : ConstraintLayout(context) {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    interface Listener {
        fun onItemSelected(selectedItem: NavigationItem)

        fun onCloseRequested()
    }

    // Inflated into this view and attached to it on first access.
    private val binding: WidgetNavigationCardsHolderBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetNavigationCardsHolderBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @Inject
    lateinit var userDetails: UserDetails

    var listener: Listener? = null

    private val bottomOffset: Int

    init {
        Injector.getViewComponent(this).inject(this)

        // Half the horizontal list padding, reused as extra inset on both the bottom and the right
        // edge.
        val rightOffset = resources.getDimensionPixelSize(R.dimen.abc_list_item_padding_horizontal_material) / 2

        // For example, a 96 px navigation bar, flags 0 and a rightOffset of 8 give a bottom margin
        // of 104 px.
        bottomOffset = UIExtensionsUtils.getNavigationBarHeight(context) + flags + rightOffset
        val rightPadding = resources.getDimensionPixelSize(R.dimen.navigation_card_item_card_margin) + rightOffset
        val layoutParams = binding.navigationList.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = bottomOffset
        layoutParams.rightMargin = rightPadding
        binding.navigationList.layoutParams = layoutParams

        binding.navigationCardsHolder.setOnClickListener {
            listener!!.onCloseRequested()
            animateNavigationListOut()
        }
        // setOnClickListener makes the view clickable, so this turns it off again. Only
        // populateNavigationList re-enables it, and that also sets listener, which the click
        // handler dereferences.
        binding.navigationCardsHolder.isClickable = false
    }

    private fun fadeInOverlay() {
        UIExtensionsUtils.fadeIn(200L, binding.overlayView)
    }

    private fun fadeOutOverlay() {
        UIExtensionsUtils.fadeOut(200L, binding.overlayView)
    }

    fun animateNavigationListOut() {
        // Disabled first so further taps during the 300 ms shrink do not start another close.
        binding.navigationCardsHolder.isClickable = false

        binding.navigationList.clearAnimation()
        // Scales from full size to zero with both pivots at 1.0 relative to self, so the list
        // collapses into its bottom-right corner.
        val scaleAnimation = ScaleAnimation(
                1.0f,
                0.0f,
                1.0f,
                0.0f,
                ScaleAnimation.RELATIVE_TO_SELF,
                1.0f,
                ScaleAnimation.RELATIVE_TO_SELF,
                1.0f
        )
        scaleAnimation.duration = 300
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                fadeOutOverlay()
                // Cards are removed only after the shrink, so they stay visible while animating.
                // populateNavigationList only appends, so without this, cards would pile up across
                // openings.
                binding.navigationList.removeAllViews()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        scaleAnimation.interpolator = AccelerateInterpolator(4.5f)
        binding.navigationList.startAnimation(scaleAnimation)
    }

    fun populateNavigationList(navigationItemList: ArrayList<NavigationItem>, listener: NavigationFabItemHolder.Listener) {
        this.listener = listener

        fadeInOverlay()
        binding.navigationCardsHolder.isClickable = true

        // The title is added before the cards, so it is the first child and appears above them.
        binding.navigationList.addView(NavigationTitleView(context))

        val listSize = navigationItemList.size

        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenHeight = displayMetrics.heightPixels

        // The vertical space kept free is the normal spacing plus bottomOffset plus the navigation
        // bar height.
        val topPadding = resources.getDimensionPixelSize(R.dimen.spacing_normal) + bottomOffset + UIExtensionsUtils.getNavigationBarHeight(context)
        val crossSizedTotalMargin =  listSize * resources.getDimensionPixelSize(R.dimen.navigation_card_item_card_margin)
        // Each card shares what is left of the screen, capped at the max card height. For example,
        // 2000 px screen, 300 px topPadding and 4 items with 20 px margins give (2000-300-80)/4 =
        // 405 px before the cap. max(1, listSize) prevents division by zero on an empty list.
        val maxCardHeight = Math.min((screenHeight - topPadding - crossSizedTotalMargin) / (Math.max(1, listSize)), resources.getDimensionPixelSize(R.dimen.navigation_card_item_height_max))

        var i = 0
        navigationItemList.forEach {
            val navigationItem = it

            val wrapperView = NavigationItemView(context, navigationItem, listener)
            wrapperView.setViewHeight(maxCardHeight)
            // i reaches the list size only on the final item, so only the last card gets the
            // default style.
            if (++i == navigationItemList.size) {
                wrapperView.applyDefaultStyle()
            }
            binding.navigationList.addView(wrapperView)
        }

        binding.navigationList.clearAnimation()
        // Mirrors the close animation with the same bottom-right pivot, running for 450 ms and
        // decelerating instead of accelerating.
        val scaleAnimation = ScaleAnimation(
                0f, 1f, //Start and end values for the X axis scaling
                0f, 1f, //Start and end values for the Y axis scaling
                ScaleAnimation.RELATIVE_TO_SELF, 1f, //Pivot point of X scaling
                ScaleAnimation.RELATIVE_TO_SELF, 1f //Pivot point of Y scaling
        )
        scaleAnimation.duration = 450
        val animSet = AnimationSet(true)
        animSet.addAnimation(scaleAnimation)
        animSet.interpolator = DecelerateInterpolator(4.5f) //Animation behaviour
        binding.navigationList.startAnimation(animSet)
    }
}
