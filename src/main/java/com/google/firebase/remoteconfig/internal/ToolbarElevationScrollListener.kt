package com.google.firebase.remoteconfig.internal

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * The screens' scroll listener: the toolbar rises above the
 * content (takes an elevation) once the scroll view has scrolled, and lies flat again at the top.
 */
class ToolbarElevationScrollListener(private val toolbar: View, private val scrollView: View) :
    View.OnScrollChangeListener,
    NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) = update(scrollY)

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) = update(scrollY)

    private fun update(scrollY: Int) {
        toolbar.elevation = if (scrollY > 0) ELEVATION_DP * scrollView.resources.displayMetrics.density else 0f
    }

    private companion object {
        const val ELEVATION_DP = 4f
    }
}
