/*
 * Lists the history filter kinds, each tied to the string resource used as its label.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.model

import velrato.android.ui.activity.R

enum class ActivityHistoryFilterType(val nameId: Int) {
    DURATION(R.string.duration), MAX_WEIGHT(R.string.best_weight), MAX_SECONDS(R.string.best_time), MAX_REPS(R.string.best_reps)
}
