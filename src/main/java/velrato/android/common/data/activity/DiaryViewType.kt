package velrato.android.common.data.activity

/**
 * The kinds of items in the diary and its lists, as view types. The list orders a day's items
 * by these values, so they go in the order in which a day shows them.
 */
object DiaryViewType {
    const val DEFAULT = 0
    const val HEADER = 1
    const val MONTH_HEADER = 2
    const val MONTH_DIVIDER = 3
    const val DAY = 4
    const val WEEK_CARD = 5
    const val PLAN = 6
    const val WORKOUT = 7
    const val TRAINING = 8
    const val EVENT = 9
    const val CLUB_EVENT = 10
    const val ACTIVITIES = 11
    const val ACTIVITY = 12
    const val GPS_PATH_ACTIVITY = 13
    const val EXTERNAL_ACTIVITIES = 14
    const val VIDEO_WORKOUT = 15
    const val VIEW_TYPE_VIDEO_WORKOUT = VIDEO_WORKOUT
    const val STEPS = 16
    const val VIEW_TYPE_STEPS = STEPS
    const val HABIT = 17
    const val CHALLENGE = 18
    const val BODY_METRIC = 19
    const val NUTRITION = 20
    const val NOTE = 21
    const val SPACED_CARD = 22
    const val MAIN_COLUMN = 23
    const val SIDE_COLUMN = 24
    const val FOOTER = 25

    /** The type of the diary's plan view. */
    const val planType = PLAN

    /** The diary's current view: the plan or the training done. */
    @JvmStatic
    var currentType = TRAINING
}
