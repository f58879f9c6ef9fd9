/*
 * An app bar that, when a ratio is set, forces its height to follow its measured width.
 */
package velrato.android.virtuagym.presentation.widget.appbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import velrato.android.virtuagym.presentation.widget.headerimageview.DimensionRatio

public class AppBarRatioLayout(context: Context, attrs: AttributeSet?) : AppBarLayout(context, attrs) {

    public var ratio: DimensionRatio? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no ratio set, measuring works as it does for a plain AppBarLayout.
        if (ratio != null) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // For example, width 1080 with ratioValue 1.5 gives height 720; toInt drops any
            // fraction.
            val height = (width / ratio!!.ratioValue).toInt()
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
