package velrato.android.common.data.activity

/** What the user did before the diary opened, so that it can tell them. */
enum class Flow {
    EVENT_BOOKED,
    EVENT_CANCELLED,
}
