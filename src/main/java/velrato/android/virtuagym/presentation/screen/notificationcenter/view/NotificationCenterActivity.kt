/*
 * onCreate wires the screen before handing it to the presenter: it sets the layout, lets the
 * injector fill the presenter and adapter, gives the list its layout manager and adapter, and ties
 * pull-to-refresh to presenter.refresh. The presenter then calls back the three View methods.
 * These switch between the list and the no-content view and stop the refresh spinner.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.virtuagym.client.android.databinding.ActivityNotificationCenterBinding
import javax.inject.Inject

/**
 * The notification center: the member's notifications, newest first; tapping one marks it read
 * and follows its deep link.
 */
class NotificationCenterActivity : BaseActivity(), NotificationCenterPresenter.View {

    @Inject
    lateinit var presenter: NotificationCenterPresenter

    @Inject
    lateinit var adapter: NotificationCenterAdapter

    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNotificationCenterBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must come before any use of presenter or adapter below, since both are
        // lateinit and throw if read before they are set.
        Injector.activityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.swipeRefreshLayout.setOnRefreshListener { presenter.refresh() }

        // The activity is also passed as lifecycle owner, so the sync observer that refresh adds
        // is bound to this screen's lifecycle.
        presenter.attachView(this, this)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun showNotifications(notifications: List<Notification>) {
        // Both visibilities are set each time, because a finished sync can move the screen from
        // the empty state to a filled list.
        binding.noContent.visibility = View.GONE
        binding.list.visibility = View.VISIBLE
        adapter.setNotifications(notifications)
    }

    override fun showEmptyState() {
        binding.list.visibility = View.GONE
        binding.noContent.visibility = View.VISIBLE
    }

    override fun stopRefreshing() {
        binding.swipeRefreshLayout.isRefreshing = false
    }
}
