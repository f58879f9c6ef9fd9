package velrato.android.virtuagym.presentation.widget.navigationfab

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class BrandAwareNavigationFab(context: Context, attr: AttributeSet) : FloatingActionButton(context, attr) {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    @Inject
    lateinit var accentColor: AccentColor

    private lateinit var navigationFabItemHolder: NavigationFabItemHolder

    init {
        // Injection only runs outside the layout editor preview.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
        }
    }

    fun attachTo(layout: ViewGroup, flags : Int = DEFAULT_FLAGS) {
        // Only the first call adds the holder; later calls do nothing, even with other flags or
        // another layout.
        if (!::navigationFabItemHolder.isInitialized) {
            navigationFabItemHolder = NavigationFabItemHolder(context, flags)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Inserted before the last child, then the holder is raised and given elevation over
            // the other content. The FAB is raised last so it stays above the holder.
            layout.addView(navigationFabItemHolder, layout.childCount - 1, layoutParams)
            navigationFabItemHolder.bringToFront()
            navigationFabItemHolder.elevation = resources.getDimension(R.dimen.navigation_card_item_card_elevation)
            this.bringToFront()
        }
    }

    /**
     * attachTo must have run first, since the lateinit holder is used directly.
     */
    fun showItems(itemList: ArrayList<NavigationItem>, listener: NavigationFabItemHolder.Listener) {
        navigationFabItemHolder.populateNavigationList(itemList, listener)
        clearAnimation()
        // A 135 degree turn makes the plus icon look like an x.
        animateRotation(0f, 135f)
        animateColorChange(true)

    }

    /** Brings the FAB back, scaling in, when its tab is selected again after it was hidden. */
    fun animateIn() = show()

    fun animateRotation(from: Float, to: Float) {
        val animation = RotateAnimation(
                from, to,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        animation.interpolator = AccelerateInterpolator(1.5f)
        animation.duration = 200
        // fillAfter keeps the end angle after the 200 ms run until another animation replaces it.
        animation.fillAfter = true
        this.setAnimation(animation)
    }

    /**
     * true fades from the accent color to black; false fades from black back to the accent.
     */
    fun animateColorChange(animateFromAccent: Boolean) {
        val fromColor = if (animateFromAccent) accentColor.resolveColor() else Color.BLACK
        val toColor = if (animateFromAccent) Color.BLACK else accentColor.resolveColor()

        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        colorAnimation.duration = 200
        colorAnimation.addUpdateListener { updatedAnimation ->
            val animatedColorValue = updatedAnimation.getAnimatedValue() as Int
            setColorFilter(animatedColorValue, PorterDuff.Mode.SRC_ATOP)
        }
        colorAnimation.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Tint, ripple and icon are set again on every draw, so they pick up the current accent
        // color.
        backgroundTintList = ColorStateList.valueOf(accentColor.resolveColor())
        setRippleColor(ColorConverter.withAlphaPercent(Color.WHITE, 25))

        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_add_white_24dp)!!
        // mutate() keeps the white tint from reaching other users of the same drawable.
        UIExtensionsUtils.tintDrawable(drawable.mutate(), Color.WHITE)
        setImageDrawable(drawable)
    }
}
