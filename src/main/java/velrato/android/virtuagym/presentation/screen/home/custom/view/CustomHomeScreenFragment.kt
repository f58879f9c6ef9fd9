/*
 * Shows the home screen as a grid of header, tile and banner items, with a background colour,
 * image and overlay that the presenter sets through its View interface. onCreate injects the
 * dependencies and onViewCreated builds the grid, adapter and click listeners. onViewCreated ends
 * by registering this fragment as presenter.view, and onResume reads presenter.view, so it depends
 * on that assignment having happened. Sync subscriptions live only between onResume and onPause.
 * The bottom-navigation callbacks switch the active flag, which isEmpty reports back and which
 * decides when the screen reloads and is tracked.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoaderBuilder
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityScreenClickListener
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.databinding.FragmentCustomHomeScreenBinding
import javax.inject.Inject

class CustomHomeScreenFragment : Fragment(), CustomHomeScreenPresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject
    internal lateinit var imageLoader: ImageLoader

    @Inject
    internal lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    internal lateinit var autologinUrlGenerator: AutologinUrlGenerator

    @Inject
    lateinit var presenter: CustomHomeScreenPresenter

    private lateinit var binding: FragmentCustomHomeScreenBinding
    private lateinit var adapter: CustomHomeScreenAdapter

    /**
     * onSelected sets this to true and onClicked sets it to false. isEmpty returns it, so every
     * presenter.view.isEmpty() check in this class is really reading this flag.
     */
    private var active = false
    /**
     * The GridLayoutManager built in onViewCreated takes this as its span count, and
     * setItemsPerRow later overwrites it.
     */
    internal var columnCount = 2
    /**
     * Holds the last list given to setItems so that setItemsPerRow can change tile visibility by
     * index; it is empty until the first setItems call.
     */
    internal var items: List<ListItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any lateinit field is read; onSelected checks the presenter
        // first because it can run before this point.
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentCustomHomeScreenBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // This pairs with subscribeToSyncFinished in onResume, so sync-finished events are only
        // observed while the fragment is resumed.
        presenter.compositeSubscription.clear()
    }

    override fun onResume() {
        super.onResume()

        // The club switch is shown when the user can pick another club.
        val canPickClub = presenter.userMapper.getCurrentUser().clubs.size > 1 ||
            VelratoAppBase.getPrefs().getBoolean("feature.enable_club_picker", presenter.clubFeatures.getResourceBoolean(R.bool.club_picker_default))
        // showEmptyState and showLoading only show and hide switchClub, so this branch only sets
        // the switch's visibility. For example, a user with two clubs and no lock sees it, while a
        // user with one club whose preference resolves to false does not.
        if (canPickClub && !presenter.userDetails.isClubSwitchLocked()) {
            presenter.view.showEmptyState()
        } else {
            presenter.view.showLoading()
        }

        // isEmpty returns active, so the home screen loads here only while this tab is the
        // selected one.
        if (presenter.view.isEmpty()) {
            presenter.loadHomeScreen()
        }

        presenter.subscribeToSyncFinished()

        if (presenter.view.isEmpty()) {
            presenter.analyticsInteractor.trackScreen(AnalyticsScreen.HOME_CHS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This looks up the platform's status bar height; an id of 0 means the resource was not
        // found, and the margin is then left unchanged.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val layoutParams = binding.switchClub.layoutParams as ConstraintLayout.LayoutParams
            // The top margin keeps the club switch below the status bar, which onSelected makes
            // transparent.
            layoutParams.topMargin = resources.getDimensionPixelSize(resourceId)
            binding.switchClub.layoutParams = layoutParams
        }

        val layoutManager = GridLayoutManager(activity, columnCount)
        layoutManager.spanSizeLookup = CustomHomeScreenGridSpanSizeLookup(this)
        binding.recyclerView.layoutManager = layoutManager

        val clickListener = CustomHomeScreenTileClickListener(this)
        adapter = CustomHomeScreenAdapter()
        // Each view type key is mapped to its delegate, and only the tile delegate receives a
        // click listener.
        adapter.delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
            put(CustomHomeScreenAdapterViewType.HEADER, CustomHomeScreenItemHeaderDelegateAdapter())
            put(CustomHomeScreenAdapterViewType.TILE, CustomHomeScreenItemTileDelegateAdapter(clickListener))
            put(CustomHomeScreenAdapterViewType.BANNER, CustomHomeScreenItemBannerDelegateAdapter())
        }
        adapter.setHasStableIds(false)
        binding.recyclerView.adapter = adapter

        binding.switchClub.setOnClickListener(ActivityScreenClickListener(this, 27))

        // This is assigned last so that presenter calls such as setItems find the binding and
        // adapter already initialized.
        presenter.view = this
    }

    override fun onSelected() {
        active = true
        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // The guard skips this block if injection has not happened yet. Because active was just
        // set to true, isEmpty is true here, so the screen is tracked on each selection.
        if (::presenter.isInitialized) {
            if (presenter.view.isEmpty()) {
                presenter.analyticsInteractor.trackScreen(AnalyticsScreen.HOME_CHS)
            }
            presenter.loadHomeScreen()
        }
    }

    override fun onReselected() {
        // A reselect that arrives before the view exists does nothing.
        if (::binding.isInitialized) {
            binding.recyclerView.scrollToPosition(0)
        }
    }

    override fun isEmpty(): Boolean {
        return active
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        binding.container.setBackgroundColor(color)
    }

    override fun setBackgroundImage(url: String) {
        binding.screenBgImage.show()
        // The view is made visible before loading the URL at the 1280 zoom-thumb quality path.
        val builder = imageLoader.load(url, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280)
        builder.applyDefaults()
        builder.into(binding.screenBgImage)
    }

    override fun hideBackgroundImage() {
        binding.screenBgImage.show()
        val builder = ImageLoaderBuilder()
        // This shows a bundled drawable through the shared Picasso instance; the !! throws if that
        // instance is null.
        builder.requestCreator = ImageLoader.picasso!!.load(R.drawable.custom_home_background)
        builder.applyDefaults()
        builder.into(binding.screenBgImage)
    }

    override fun showNoBackgroundImage() {
        binding.screenBgImage.hide()
    }

    override fun onClicked() {
        active = false
    }

    override fun setBadge(title: String) {
        // Nothing to do.
    }

    override fun showTitle(url: String) {
        // The tile click listener calls this with a webshop path, which is turned into an
        // autologin URL and opened outside the app.
        val autologinUrl = autologinUrlGenerator.buildAutologinUrl(url)
        externalActionHandler.openUrl(autologinUrl)
    }

    override fun setBackgroundOverlay(alpha: Float, @ColorInt color: Int) {
        binding.bgOverlay.show()
        binding.bgOverlay.setBackgroundColor(color)
        binding.bgOverlay.alpha = alpha
    }

    override fun hideBackgroundOverlay() {
        binding.bgOverlay.hide()
    }

    override fun setItems(items: List<ListItem>) {
        this.items = items
        adapter.setItems(items)
    }

    override fun setItemsPerRow(itemsPerRow: Int) {
        // The span count is changed in place on the existing layout manager rather than by
        // building a new one.
        columnCount = itemsPerRow
        val layoutManager = binding.recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanCount = columnCount
        binding.recyclerView.invalidate()

        items.forEachIndexed { index, item ->
            if (item.getViewType() == CustomHomeScreenAdapterViewType.TILE) {
                // Index counts every item, headers and banners included. With 3 per row, tiles at
                // index 0, 3 and 6 are hidden, while tiles at 1, 2, 4 and 5 stay visible.
                val visible = index % itemsPerRow != 0
                val tile = (item as CustomHomeScreenTileItem)
                if (tile.visible != visible) {
                    tile.visible = visible
                    // Only tiles whose visibility actually changed are rebound.
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun showEmptyState() {
        binding.switchClub.show()
    }

    override fun showLoading() {
        binding.switchClub.hide()
    }

    companion object
}
