package velrato.android.common.presentation.navigation

interface ICoachNavigator {

    fun openCoachHome()

    /**
     * Only isGroup is required. Private defaults to false and coachId to null.
     */
    fun openCoachSession(isGroup: Boolean, isPrivate: Boolean = false, coachId: Int? = null)
}
