/*
 * Holds one duration filter choice with an optional minutes range, and wraps its id, name and
 * selection in a generic item for the shared adapter.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

class BottomSheetDurationFilterOptionItem(
    val itemId: Long,
    val name: String,
    val duration: DurationOption?,
    var selected: Boolean
) {
    /**
     * Wraps this item for the shared adapter.
     */
    val filterOptionItem: BottomSheetFilterOptionItem = BottomSheetFilterOptionItem(itemId, name, null, selected)

    /**
     * Either bound may be null, and the no-argument constructor gives no range at all.
     */
    open class DurationOption(val range: MinutesRange?) {

        constructor() : this(null)

        class MinutesRange(
            val minMinutes: Int?,
            val maxMinutes: Int?
        )
    }
}
