/*
 * Shows a carousel made of stacked background images that cross-fade, a row of indicator dots, and
 * a ViewPager of text pages built from titles and subtitles. onViewCreated rebuilds the image and
 * dot views from drawables, then wires the pager adapter, the page transformer, a page listener
 * and a scroller with a fixed duration. The page listener writes currentPage, and both the
 * transformer and the auto-scroll timer read it. Auto-scroll starts in onResume, restarts on every
 * page selection and is cleared in onPause. The page count comes from drawables, so titles and
 * subtitles need at least that many entries, and all three must be set before the view is created.
 */
package velrato.android.common.presentation.widget.fragment.carousel

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.subscribeUnit
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerFragmentComponent
import velrato.android.common.injection.module.FragmentModule
import velrato.android.features.common.R
import velrato.android.features.common.databinding.FragmentCarouselBinding
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

open class CarouselFragment : Fragment() {
    /**
     * The binding is created once for each fragment instance, so a recreated view gets the same
     * root back with the children added last time still in it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentCarouselBinding.inflate(layoutInflater) }

    @Inject lateinit var dimensionConverter: DimensionConverter

    /**
     * Auto-scroll direction. It flips at either end, so pages run 0,1,2,1,0,1 and so on.
     */
    private var isReversing = false
    /**
     * Set from onPageScrolled, so during a drag it holds the left of the two visible pages.
     */
    private var currentPage = 0
    private val backgroundViews: ArrayList<View> = ArrayList()
    private val indicatorViews: ArrayList<View> = ArrayList()
    private val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Gap between neighbouring indicator centres. positionIndicator converts it to pixels on each
     * call.
     */
    private val spacingDp: Float = 17.5f
    private lateinit var pagerAdapter: ScreenSlidePagerAdapter

    var autoScrollEnabled = true
    var drawables: List<Drawable> = ArrayList()
    var titles: List<String> = ArrayList()
    var subtitles: List<String> = ArrayList()
    /**
     * When true, page 0 is built with dualColumn set.
     */
    var firstItemHighlighted = true

    /**
     * Injection must finish before onViewCreated, because positionIndicator uses
     * dimensionConverter.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DaggerFragmentComponent.builder()
            .applicationComponent(CommonInjector.applicationComponent())
            .fragmentModule(FragmentModule(this))
            .build()
            .inject(this)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    final override fun onPause() {
        super.onPause()
        // clear() unsubscribes the timer but leaves the CompositeSubscription usable, so onResume
        // can add a new one.
        subscriptions.clear()
    }

    final override fun onResume() {
        super.onResume()
        startAutoScroll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the views added by an earlier onViewCreated from the reused root so they are not
        // shown twice.
        backgroundViews.forEach { binding.images.removeView(it) }
        indicatorViews.forEach { binding.indicatorHolder.removeView(it) }
        backgroundViews.clear()
        indicatorViews.clear()
        // Without this, each view recreation would stack another listener on the reused pager.
        binding.pager.clearOnPageChangeListeners()

        var first = true
        for (drawable in drawables) {
            val contentImageView = ImageView(activity).apply {
                // Every background starts hidden. The page transformer makes the current and
                // incoming ones visible.
                alpha = 0f
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setImageDrawable(drawable)
            }

            val navigationImageView = ImageView(activity).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE) }

                // Only the first dot gets the big drawable. The transformer later slides view 0
                // between slots as the highlight.
                val iconRes = if (first) {
                    R.drawable.background_carousel_button_big
                } else {
                    R.drawable.background_carousel_button_small
                }
                val drawable = ContextCompat.getDrawable(
                    requireContext(),
                    iconRes
                )
                setImageDrawable(drawable)
            }

            backgroundViews.add(contentImageView)
            indicatorViews.add(navigationImageView)

            binding.images.addView(contentImageView)
            binding.indicatorHolder.addView(navigationImageView)

            // Only for the first item.
            first = false
        }
        // With offset 1.0 each dot lands in its own slot. For 3 dots with spacing s, the offsets
        // are -s, 0 and s from the centre.
        for (position in indicatorViews.indices) {
            positionIndicator(indicatorViews[position], position, 1.0f)
        }

        pagerAdapter = ScreenSlidePagerAdapter(childFragmentManager)
        binding.pager.adapter = pagerAdapter
        binding.pager.setPageTransformer(true, DepthPageTransformer())
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Hiding every background except currentPage leaves only the current and incoming
                // images for the transformer to fade.
                currentPage = position

                for (i in backgroundViews.indices) {
                    if (i != currentPage) {
                        backgroundViews[i].alpha = 0f
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Restarting the timer here means the next automatic step comes 5 seconds after
                // any page change, manual swipes included.
                subscriptions.clear()
                startAutoScroll()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        try {
            // Replaces the pager's private mScroller through reflection. If that fails, the
            // exception is ignored and the default scroll speed stays.
            val scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val mScroller = FixedSpeedScroller(binding.pager.context, DecelerateInterpolator())
            mScroller.scrollDuration = 300
            scroller.set(binding.pager, mScroller)
        } catch (e: Exception) {
        }

        // Both views get the bottom window inset applied so they sit clear of it.
        binding.indicatorHolder.applyWindowInsetsBottom()
        binding.pager.applyWindowInsetsBottom()
    }

    private fun startAutoScroll() {
        // autoScrollEnabled is read only when this runs, so changing it later does not stop a
        // timer that is already running.
        if (autoScrollEnabled) {
            subscriptions.add(
                Observable
                    .interval(5, TimeUnit.SECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribeUnit {
                        // Example with 3 pages: at page 2 isReversing turns true and the next page
                        // is 1. At page 0 it turns false and the next page is 1.
                        if (currentPage >= backgroundViews.size - 1) {
                            isReversing = true
                        } else if (currentPage == 0) {
                            isReversing = false
                        }
                        val nextPage = if (isReversing) {
                            currentPage - 1
                        } else {
                            currentPage + 1
                        }
                        binding.pager.setCurrentItem(nextPage, true)
                    }
            )
        }
    }

    private fun positionIndicator(view: View, position: Int, positionOffset: Float) {
        val spacingPixels = dimensionConverter.dpToPx(spacingDp)
        // With f as positionOffset and n dots, this works out to (position - f + 1 - n/2 + 1/2) *
        // spacing. For 3 dots, position 1 and f = 1, that gives 0, the centre.
        view.translationX =
            (position * spacingPixels) - (positionOffset * spacingPixels) - (indicatorViews.size * 0.5f * spacingPixels) + (spacingPixels * 0.5f) + spacingPixels
    }

    /**
     * This class is only intended to be used within the context of the CarouselFragment.
     * It creates an AccessTextFragment for each carousel item.
     */
    private inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return AccessTextFragment().apply {
                // Only page 0 can be dual-column, and only while firstItemHighlighted is true.
                dualColumn = position == 0 && firstItemHighlighted
                primaryText = titles[position]
                secondaryText = subtitles[position]
            }
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            try {
                // If restoring state throws, the error is logged instead of crashing, and the
                // adapter keeps whatever state it had.
                super.restoreState(state, loader)
            } catch (e: Exception) {
                val errorMsg = "CustomFragmentStatePagerAdapter ${e.message ?: "restoreState failed"}"
                Logger.log(errorMsg)
            }
        }

        /**
         * The page count comes from the background views, so it follows drawables as they were at
         * view creation.
         */
        override fun getCount() = backgroundViews.size
    }

    private inner class DepthPageTransformer : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {
            val pageWidth = view.width
            when {
                position < -1 -> { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.alpha = 0f
                    // Pages outside the visible range keep the current background fully shown.
                    backgroundViews[currentPage].alpha = 1f
                }
                position <= 0 -> { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    view.alpha = 1f
                    view.translationX = 0f
                    backgroundViews[currentPage].alpha = 1f
                }
                position <= 1 -> { // (0,1]
                    // Fade the page out.
                    view.alpha = 1 - position
                    // The incoming page and its background share one alpha. At position 0.25 both
                    // are at 0.75, on top of the current background.
                    backgroundViews[currentPage + 1].alpha = 1 - position
                    // This moves the big dot to slot currentPage + 1 - position. It sits at
                    // currentPage while the next page is off-screen and reaches currentPage + 1
                    // once it covers the screen.
                    positionIndicator(indicatorViews[0], currentPage, position)
                    // This moves the target dot to slot currentPage + position, the opposite path,
                    // so the two dots trade places.
                    positionIndicator(indicatorViews[currentPage + 1], currentPage - 1, -position)

                    // Counteract the default slide transition
                    view.translationX = pageWidth * -position
                }
                else -> { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.alpha = 0f
                    // Keeps the current background visible while this page is off to the right.
                    backgroundViews[currentPage].alpha = 1f
                }
            }
        }
    }
}
