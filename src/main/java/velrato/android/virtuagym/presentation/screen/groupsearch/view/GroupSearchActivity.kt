/*
 * Hosts the group search screen. A search fragment fills the content area, and every text change
 * in the search bar goes onto SearchGroupsBus.queryChanged, with null sent as an empty string.
 * While the activity is resumed, item clicks from the bus reach GroupSearchPresenter. When the
 * screen was started for a result, the activity returns the clicked group as JSON under result
 * code 602 and finishes. The click subscription is added in onResume and cleared in onPause, so
 * clicks are only handled in the foreground.
 */
package velrato.android.virtuagym.presentation.screen.groupsearch.view

import android.os.Bundle
import velrato.android.common.data.RxBus
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsBottom
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.groupsearch.SearchGroupsBus
import velrato.android.virtuagym.presentation.screen.groupsearch.presenter.GroupSearchPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityGroupSearchBinding
import javax.inject.Inject

class GroupSearchActivity : BaseActivity(), GroupSearchPresenter.SocialSearchView {
    @Inject
    lateinit var presenter: GroupSearchPresenter

    val binding: ActivityGroupSearchBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityGroupSearchBinding.inflate(layoutInflater) }

    /**
     * Defaults to false when the extra is missing, and in that case the presenter ignores clicks.
     */
    override fun isStartedForResult() = intent.getBooleanExtra(EXTRA_IS_STARTED_FOR_RESULT, false)

    override fun finish() {
        // The fade runs after every finish, including the close button and returning a selected
        // group.
        super.finish()
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation)
    }

    override fun returnSocialSearchItem(json: String) {
        // This reuses the launching intent, so its original extras come back in the result
        // together with the selected item.
        val intent = intent
        intent.putExtra(EXTRA_SOCIAL_SEARCH_ITEM, json)
        setResult(ACTIVITY_RESULT_SOCIAL_SEARCH_ITEM_SELECTED, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.getActivityComponent(this).inject(this)

        // Forwarded unchanged to the fragment arguments under the same key, and false when absent.
        val onlyShowPostable = intent.getBooleanExtra(
            "extra_show_only_groups_allowed_to_post",
            false,
        )
        val fragment = SearchGroupsFragment().apply {
            arguments = Bundle().apply {
                putBoolean("extra_show_only_groups_allowed_to_post", onlyShowPostable)
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_content, fragment)
            .commit()

        binding.searchBar.setOnQueryTextChangedListener { query -> SearchGroupsBus.queryChanged.onNext(query ?: "") }

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setTitle(R.string.search)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setStatusBarPadding()
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        binding.fab.setOnClickListener { finish() }
        binding.fab.applyWindowInsetsBottom()
        // Set here so the view exists before onResume subscribes to clicks that call back into it.
        presenter.view = this
    }

    override fun onPause() {
        super.onPause()
        // Clearing rather than unsubscribing leaves the CompositeSubscription usable, so onResume
        // can add a fresh subscription.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscriptions.add(
            RxBus.subscribeOnUi(
                presenter.searchGroupsBus.observeItemClicked(),
                presenter::handleItemClicked,
            ),
        )
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.SOCIAL_SEARCH)
    }

    companion object {
        private const val EXTRA_IS_STARTED_FOR_RESULT = "extra_is_started_for_result"
        const val EXTRA_SOCIAL_SEARCH_ITEM = "extra_social_search_item"
        /**
         * A custom result code; callers must compare against this value, not RESULT_OK.
         */
        const val ACTIVITY_RESULT_SOCIAL_SEARCH_ITEM_SELECTED = 602
    }
}
