package velrato.android.virtuagym.presentation.widget.headerimageview

import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh and scroll listener of the header screen: scrolling the content drives the
 * header fade like the list's scroll listener; a pull ends the refresh indicator, since the base
 * screen has nothing of its own to reload.
 */
class HeaderImageViewListener(val activity: HeaderImageViewActivity) :
    SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener {

    override fun onRefresh() {
        activity.binding.swipeRefresh.isRefreshing = false
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        activity.updateHeaderAlpha(scrollY - oldScrollY)
    }
}
