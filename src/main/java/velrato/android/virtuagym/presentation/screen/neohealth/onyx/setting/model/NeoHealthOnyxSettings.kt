package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model

import velrato.android.common.data.unit.Timestamp

/** The profile values that the scale measures with; birthday is null while the user has none. */
data class NeoHealthOnyxSettings(val birthday: Timestamp?, val age: Int)
