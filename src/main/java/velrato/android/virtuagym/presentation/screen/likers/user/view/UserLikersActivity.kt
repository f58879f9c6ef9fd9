/*
 * Shows the users who liked something by reusing the user list screen and supplying its own title,
 * search hint, user id and presenter. The injected likers presenter is wired to this view in
 * onCreate and is returned as the list presenter.
 */
package velrato.android.virtuagym.presentation.screen.likers.user.view

import android.os.Bundle
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import javax.inject.Inject

class UserLikersActivity : UsersListActivity(), UserLikersPresenter.View {

    @Inject
    lateinit var likersPresenter: UserLikersPresenter

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the next line, or reading the lateinit likersPresenter throws
        // UninitializedPropertyAccessException.
        Injector.activityComponent(this).inject(this)
        likersPresenter.view = this
        likersPresenter.attachView(this)
    }

    override fun getTitleResId(): Int {
        return R.string.feed_likers
    }

    override fun getUserId(): Int {
        // Falls back to 0 when the intent has no such extra.
        return intent.getIntExtra("extra_remote_group_id", 0)
    }

    override fun getHintRes(): Int {
        return R.string.search_users
    }

    override fun getPresenter(): UserListPresenter<*> {
        return likersPresenter
    }
}
