package velrato.android.features.progress.presentation.bodycomposition.model

import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/** Makes the row of a body composition type that has no value logged yet. */
class BodyCompositionListItemFactory @Inject constructor() {

    fun createEmpty(definition: BodyMetricDefinition): BodyCompositionListItem =
        BodyCompositionListItem(definition.type, definition.name, EMPTY_VALUE).apply { isClickable = false }

    companion object {
        const val EMPTY_VALUE = "-"
    }
}
