package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

/** The side of a swiped row whose revealed background an icon and colour are drawn for. */
enum class SwipeIconAlignment { LEFT, RIGHT }
