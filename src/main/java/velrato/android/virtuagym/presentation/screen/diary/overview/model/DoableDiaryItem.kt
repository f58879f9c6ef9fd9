package velrato.android.virtuagym.presentation.screen.diary.overview.model

/**
 * A diary item that can be done; done items sort after the open ones of their kind.
 */
interface DoableDiaryItem {
    fun isDone(): Boolean
}
