/*
 * Serves as the base activity for a paged list of users, and subclasses supply the title, the
 * presenter and optionally the layout and texts. onCreate wires a RecyclerView to an adapter and a
 * pagination handler that asks the presenter for further pages. The presenter answers through the
 * View methods, which either replace the first page or append to the adapter's items. Row clicks
 * arrive through UserListBus. They are only listened to between onResume and onPause, and onPause
 * also detaches the view from the presenter.
 */
package velrato.android.virtuagym.presentation.screen.userlist.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.RxBus
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter

/**
 * The shared screen of a paged list of users (followers, followings, likers, group members).
 * A subclass injects its presenter, hands itself to it as the view and names the title; a click
 * on a row opens that user's profile.
 */
@SuppressLint("NotifyDataSetChanged")
abstract class UsersListActivity : BaseActivity(), UserListPresenter.View {

    /**
     * Owned by the activity. The View methods below are the only ones that change its items, and
     * each notifies the adapter itself.
     */
    private val adapter = UserListItemAdapter()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    private lateinit var recyclerView: RecyclerView
    private lateinit var loader: ProgressBar
    private lateinit var noContent: TextView

    /**
     * An override must still contain toolbar, recycler_view, loader and no_content, because
     * onCreate looks all four up.
     */
    open val layoutResId: Int
        get() = R.layout.activity_users_list

    abstract fun getTitleResId(): Int

    /**
     * Called on every use rather than stored, so the subclass must return a presenter that is
     * ready by onCreate's pagination callback and onResume.
     */
    abstract fun getPresenter(): UserListPresenter<*>

    open fun getNoContentTextResId(): Int = R.string.no_results_message

    open fun getHintRes(): Int = R.string.search_users

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(getTitleResId())
        displayBackArrow(toolbar)

        // The !! turns a missing view id into an exception right in onCreate.
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        loader = findViewById<ProgressBar>(R.id.loader)!!
        noContent = findViewById<TextView>(R.id.no_content)!!
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The third argument is passed to the handler as is. The handler reports page numbers to
        // the listener below.
        paginationHandler = RecyclerViewPaginationHandler(recyclerView, layoutManager, 30)
        paginationHandler.setNextPageListener(object : RecyclerViewPaginationHandler.NextPageListener {
            // Forwards the handler's page number unchanged, so page counting is the handler's,
            // reset by clearList.
            override fun onNextPage(page: Int) {
                getPresenter().addNextPage(page)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Added to the presenter's subscriptions, which onPause clears. A row click therefore
        // opens a profile only while this screen is resumed.
        getPresenter().subscriptions.add(RxBus.subscribeOnUi(UserListBus.subject) { item: UserListItem ->
            getPresenter().navigator.openUserProfile(item.userId)
        })
    }

    override fun onPause() {
        super.onPause()
        // Clears the subscriptions before detaching, so no bus event reaches a detached presenter.
        getPresenter().subscriptions.clear()
        getPresenter().onViewDetached()
    }

    override fun appendUsers(users: List<UserListItem>) {
        // The offset is read before the add, so the notified range is exactly the new rows. For
        // example, 30 rows plus 10 new ones notify positions 30 to 39.
        val offset = adapter.items.size
        adapter.items.addAll(users)
        adapter.notifyItemRangeInserted(offset, users.size)
    }

    override fun showFirstPage(users: List<UserListItem>) {
        // Copies the list, so the presenter's list and the adapter's stay separate. The full
        // refresh then redraws every row.
        adapter.items = ArrayList(users)
        adapter.notifyDataSetChanged()
    }

    override fun clearList() {
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        // Resets paging along with the rows, so the next scroll asks for pages from the start
        // again.
        paginationHandler.reset()
    }

    override fun showLoader() {
        loader.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        loader.visibility = View.GONE
    }

    override fun showEmptyMessage() {
        noContent.setText(getNoContentTextResId())
        noContent.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        noContent.visibility = View.GONE
    }

    override fun showError() {
        // Only hides the list. The loader and the empty text keep whatever state they had.
        recyclerView.visibility = View.GONE
    }

    override fun showNoNetwork() {
        // Reuses the empty-message view for the offline text. A later showEmptyMessage or
        // hideEmptyState replaces or hides it.
        hideLoader()
        recyclerView.visibility = View.GONE
        noContent.setText(R.string.error_message_no_internet_connection)
        noContent.visibility = View.VISIBLE
    }

    override fun showList() {
        recyclerView.visibility = View.VISIBLE
    }
}
