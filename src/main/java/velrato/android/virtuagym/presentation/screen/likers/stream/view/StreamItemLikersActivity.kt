/*
 * Hosts the shared user list screen for likers of a message or social update. It reads which item
 * to show from its launch intent and wires itself to StreamItemLikersPresenter as that presenter's
 * view.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream.view

import android.os.Bundle
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import javax.inject.Inject

class StreamItemLikersActivity : UsersListActivity(), StreamItemLikersPresenter.View {

    companion object {
        private const val EXTRA_ENTITY_TYPE = "extra_entity_type"
        private const val EXTRA_ENTITY_ID = "extra_entity_id"
    }

    /**
     * The getter is renamed on the JVM so it does not clash with the getPresenter override below.
     */
    @Inject
    @get:JvmName("itemLikersPresenter")
    lateinit var presenter: StreamItemLikersPresenter

    override fun getTitleResId(): Int {
        return R.string.social_update_item_title_likers
    }

    override fun getNoContentTextResId(): Int {
        return R.string.no_users_like_club
    }

    override fun getPresenter(): UserListPresenter<*> {
        return presenter
    }

    enum class Type {
        MESSAGE, SOCIAL_UPDATE
    }

    /**
     * Precondition: the intent carries a Type under EXTRA_ENTITY_TYPE. The value is read from the
     * intent on each call and is not cached.
     */
    override fun getEntityType(): Type {
        return intent.getSerializableExtra(EXTRA_ENTITY_TYPE) as Type
    }

    /**
     * Returns 0 when the intent has no id extra.
     */
    override fun getEntityId(): Int {
        return intent.getIntExtra(EXTRA_ENTITY_ID, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the presenter lines, because reading an unset lateinit
        // property throws.
        Injector.getActivityComponent(this).inject(this)

        presenter.view = this
        presenter.attachView(this)
    }
}
