package velrato.android.virtuagym.presentation.screen.group.detail.model

/** The view types of the group detail list's rows. */
class GroupDetailAdapterViewType {
    companion object {
        /** The group's header with its name and members. */
        const val HEADER = 1
    }
}
