/*
 * Maps metric type strings to colour resources. getColor resolves them through the injected
 * context.
 */
package velrato.android.features.progress.presentation.bodycomposition.model

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.features.progress.R
import javax.inject.Inject

/** The base of the body composition mappers: the colour that stands for each body metric type. */
open class BodyCompositionMapper {

    @Inject
    lateinit var context: Context

    /**
     * The context must be injected first. Before that, the lateinit access throws.
     */
    fun getColor(type: String): Int = ContextCompat.getColor(context, colorOf(type))

    companion object {
        // Sits in the companion so callers can use it without an instance or a context. A
        // percentage and its mass share a colour, for example "fat_mass" gets the fat colour, and
        // any unlisted type such as "weight" gets the other colour.
        fun colorOf(type: String): Int = when (type) {
            "fat", "fat_mass" -> R.color.body_composition_fat
            "muscle_perc", "musclemass" -> R.color.body_composition_muscle
            "bonemass_percent", "bonemass" -> R.color.body_composition_bone
            "bodywater" -> R.color.body_composition_water
            else -> R.color.body_composition_other
        }
    }
}
