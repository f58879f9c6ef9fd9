package velrato.android.virtuagym.presentation.adapter.workoutcompact.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.adapter.ListItem

/**
 * A workout (plan definition) in a preview list or carousel: its local id, title, description,
 * the subtitle line (duration or day count, difficulty and goal), its difficulty and whether it
 * needs pro. The screens read some fields under other names (name, isPremium, isProContent, planId,
 * thumbnailUrl); those read the same values.
 */
data class WorkoutPreviewListItem(
    val id: Long,
    val title: String,
    val description: String,
    val subtitle: String,
    val difficulty: Difficulty,
    val isPro: Boolean,
    val imageUrl: String? = null
) : ListItem {

    val name: String
        get() = title

    val isPremium: Boolean
        get() = isPro

    val isProContent: Boolean
        get() = isPro

    val thumbnailUrl: String?
        get() = imageUrl

    val planId: Long
        get() = id

    override val uniqueId: Long
        get() = id

    override fun getViewType(): Int = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
