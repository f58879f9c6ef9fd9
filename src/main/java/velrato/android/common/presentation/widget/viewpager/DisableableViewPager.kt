/*
 * Turns off swiping with one flag: while it is false, the pager neither claims touch gestures nor
 * scrolls on them.
 */
package velrato.android.common.presentation.widget.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem. */
class DisableableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var pagingEnabled = true

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    /**
     * While disabled, this returns false without asking ViewPager, so touches go on to the page's
     * child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        pagingEnabled && super.onInterceptTouchEvent(ev)

    /**
     * The same check is applied here, so a gesture that reaches the pager directly does not scroll
     * it either.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean =
        pagingEnabled && super.onTouchEvent(ev)
}
