/*
 * Hosts the followers list by giving the base list activity its title, empty-state text and
 * presenter. It also acts as the presenter's view, reading the group id from the launching intent.
 */
package velrato.android.virtuagym.presentation.screen.followers.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.followers.presenter.UserFollowersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import javax.inject.Inject

class UserFollowersActivity : UsersListActivity(), UserFollowersPresenter.View {

    /**
     * The JVM getter is renamed because the property's default getPresenter() would clash with the
     * getPresenter() override below.
     */
    @Inject
    @get:JvmName("followersPresenter")
    lateinit var presenter: UserFollowersPresenter

    // string resource
    override fun getNoContentTextResId() = R.string.user_followers_empty

    override fun getRemoteGroupId(): Int {
        // A missing extra yields 0, which is passed to the repository unchanged.
        return intent.getIntExtra("extra_remote_group_id", 0)
    }

    // string resource
    override fun getTitleResId() = R.string.user_followers_title

    override fun getPresenter(): UserListPresenter<*> {
        return presenter
    }

    /**
     * Order matters: injection fills presenter, and view must be set before attachView,
     * since paging reads the group id through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        presenter.view = this
        presenter.attachView(this)
    }

    companion object
}
