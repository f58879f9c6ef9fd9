package velrato.android.common.data.activity

/** Which activities the training details of a day show. */
enum class TrainingDetailsDisplayState {
    ALL,
    SINGLE,
    PLAN,
    EXTERNAL,
}
