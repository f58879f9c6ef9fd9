/*
 * Maps a bottom-sheet filter option to a string content id by turning its numeric uniqueId into
 * text.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

internal object BottomSheetItemToContentId : Function1<BottomSheetFilterOptionItem, String> {
    override fun invoke(item: BottomSheetFilterOptionItem) = item.uniqueId.toString()
}
