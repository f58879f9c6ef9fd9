package velrato.android.virtuagym.presentation.screen.activity.player.model

/** A value shown in the player's controls with the label under it, such as "12" over "reps". */
data class LabeledValue(val value: String, val label: String)
