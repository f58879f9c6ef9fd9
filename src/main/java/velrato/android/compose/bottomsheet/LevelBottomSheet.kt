/*
 * Offers every Difficulty level as a single-choice bottom sheet, using each level's localized
 * title as its row text. The chosen row's entry goes back through onSelected, and the Long color
 * is turned into a Compose Color for the selected row.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.common.domain.model.difficulty.Difficulty

@Composable
fun LevelBottomSheet(
    bottomSheetState: SheetState,
    selectedLevel: Difficulty,
    color: Long,
    onSelected: (Difficulty) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Titles keep the order of Difficulty.entries, so a clicked row index maps straight back with
    // entries[it].
    val levelTitles = Difficulty.entries
        .map { stringResource(it.titleResId) }

    // The selected index is found by matching title text, so if two levels had the same title,
    // both would resolve to the first one's index.
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        titleRes = R.string.level,
        itemNames = levelTitles,
        selectedIndex = levelTitles
            .indexOf(stringResource(selectedLevel.titleResId)),
        selectedColor = Color(color),
        onDismiss = { onDismissRequest() },
        onItemClicked = {
            onSelected(Difficulty.entries[it])
        }
    )
}
