/*
 * Passes each vertical RecyclerView scroll delta to the activity's updateHeaderAlpha. The
 * horizontal delta is ignored.
 */
package velrato.android.virtuagym.presentation.widget.headerimageview

import androidx.recyclerview.widget.RecyclerView

class HeaderImageViewScrollListener(val activity: HeaderImageViewActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        activity.updateHeaderAlpha(dy)
    }
}
