/*
 * Hosts the followings list by giving the base list activity its title, empty-state text and
 * presenter. It also serves as the presenter's view, exposing the group id from its intent.
 */
package velrato.android.virtuagym.presentation.screen.following.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.following.presenter.UserFollowingsPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import javax.inject.Inject

class UserFollowingsActivity : UsersListActivity(), UserFollowingsPresenter.View {
    /**
     * Named followingsPresenter so its generated getter does not clash with the getPresenter()
     * override.
     */
    @Inject
    lateinit var followingsPresenter: UserFollowingsPresenter
    // string resource
    override fun getNoContentTextResId() = R.string.user_followings_empty
    override fun getRemoteGroupId(): Int {
        // An absent extra gives 0, which is forwarded as the group id without any check.
        return intent.getIntExtra("extra_remote_group_id", 0)
    }

    // string resource
    override fun getTitleResId() = R.string.user_followings_title
    override fun getPresenter(): UserListPresenter<*> {
        return followingsPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        followingsPresenter.view = this
        followingsPresenter.attachView(this)
    }

    companion object
}
