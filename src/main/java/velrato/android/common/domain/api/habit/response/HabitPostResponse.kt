package velrato.android.common.domain.api.habit.response

/**
 * data.guid is the id that the server gave the new habit.
 */
class HabitPostResponse(val data: Data) {
    class Data(val guid: String)
}
