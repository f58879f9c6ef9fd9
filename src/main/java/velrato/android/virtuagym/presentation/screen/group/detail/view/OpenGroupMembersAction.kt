/*
 * Click callback that opens the group members screen for the currently loaded group.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.group.membersearch.view.GroupMembersActivity

internal class OpenGroupMembersAction(
    private val viewModel: GroupDetailViewModel
) : () -> Unit {
    override fun invoke() {
        // Does nothing while no group is loaded.
        val group = viewModel.state.value.group ?: return
        with(viewModel.navigator) {
            val intent = Intent(activity, GroupMembersActivity::class.java)
            // The whole group is passed under the key "extra_remote", and the new activity slides
            // in from the right.
            intent.putExtra("extra_remote", group)
            startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }
}
