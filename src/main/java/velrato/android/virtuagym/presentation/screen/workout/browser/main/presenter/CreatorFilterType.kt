package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

/** The options of the workout browser's creator filter, by the ids of their filter items. */
enum class CreatorFilterType(val id: Long) {
    ALL(0L),
    CREATED_BY_ME(1L)
}
