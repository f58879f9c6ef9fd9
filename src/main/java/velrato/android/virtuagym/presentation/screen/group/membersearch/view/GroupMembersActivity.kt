/*
 * Shows a group's members by reusing the user-list screen. After the base class sets up, a
 * GroupMembersPresenter is injected and receives this activity both as its members view and as its
 * attached view. The base class then gets it back through getPresenter. The group itself comes
 * from the launching intent.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch.view

import android.os.Bundle
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class GroupMembersActivity : UsersListActivity(), GroupMembersPresenter.View {

    companion object

    /**
     * The property getter is renamed because the default getPresenter() would clash on the JVM
     * with the overridden getPresenter() returning UserListPresenter.
     */
    @Inject
    @get:JvmName("membersPresenter")
    lateinit var presenter: GroupMembersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Injector.getActivityComponent(this).inject(this)

        presenter.groupMembersView = this
        presenter.attachView(this)
    }

    override val layoutResId: Int
        get() = R.layout.activity_group_members

    override fun getPresenter(): UserListPresenter<*> {
        return presenter
    }

    override fun getTitleResId(): Int = R.string.members

    /**
     * The cast throws when the intent lacks the extra, so callers must always supply a Group.
     */
    override fun getGroup(): Group {
        return intent.getSerializableExtra("extra_remote") as Group
    }

}
