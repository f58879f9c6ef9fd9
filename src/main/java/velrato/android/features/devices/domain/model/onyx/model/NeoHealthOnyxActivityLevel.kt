/*
 * Lists the activity levels, each pairing the integer id kept in preferences with its label
 * string.
 */
package velrato.android.features.devices.domain.model.onyx.model

import androidx.annotation.StringRes
import velrato.android.features.devices.R

enum class NeoHealthOnyxActivityLevel(val id: Int, @StringRes val activityLevelResId: Int) {
    LEVEL_ONE(0, R.string.onyx_activity_level_one),
    LEVEL_TWO(1, R.string.onyx_activity_level_two),
    ;

    companion object
}
