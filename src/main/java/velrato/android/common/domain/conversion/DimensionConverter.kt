package velrato.android.common.domain.conversion

import android.util.TypedValue
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject
import kotlin.math.roundToInt

/** Converts density-independent pixels to screen pixels with the display's density. */
class DimensionConverter @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** dp in pixels, unrounded. */
    fun toPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resourceRetriever.resources.displayMetrics)

    /** dp in whole pixels, rounded. */
    fun dpToPx(dp: Float): Int = toPx(dp).roundToInt()

    fun convertDpToPx(dp: Float): Int = dpToPx(dp)
}
