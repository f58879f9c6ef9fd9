package velrato.android.common.presentation.navigation

interface ICoachNavigator {

    fun openCoachHome()

    /** Lets the coach pick the clients to log for; the picked users come back for request 14. */
    fun openClientSelection()

    /**
     * Only isGroup is required. Private defaults to false and coachId to null.
     */
    fun openCoachSession(isGroup: Boolean, isPrivate: Boolean = false, coachId: Int? = null)
}
