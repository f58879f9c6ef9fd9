package velrato.android.features.vod.presentation.widget.videocollection.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.video_on_demand.databinding.WidgetVideoWorkoutCollectionBinding
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hideView
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutAdapter
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem
import velrato.android.features.vod.presentation.widget.videocollection.presenter.VideoWorkoutCollectionPresenter
import javax.inject.Inject

/**
 * A titled horizontal row of video workouts with a "show all" action; scrolling to its end asks
 * the [Listener] for the next page of its [collection].
 */
open class VideoWorkoutCollectionWidget : FrameLayout {

    interface Listener {
        fun onLoadMore(item: VideoOnDemandCollectionItem, index: Int)
        fun onVideoClicked(item: VideoWorkoutListItem)
        fun onShowAllClicked()
    }

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var presenter: VideoWorkoutCollectionPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    var collection: VideoOnDemandCollectionItem? = null

    /** The shown videos, kept also before the row is built. */
    protected var data: List<VideoWorkoutListItem> = emptyList()

    /** Null until [initView] has built the row. */
    protected var binding: WidgetVideoWorkoutCollectionBinding? = null

    protected val adapter = VideoWorkoutAdapter(VideoWorkoutAdapter.Size.SMALL, object : VideoWorkoutViewHolder.Listener {
        override fun onItemClick(item: VideoWorkoutListItem) {
            onItemAnalyticsClick(item)
        }
    })

    private var listener: Listener? = null

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributes(attrs)
        initialize()
    }

    private fun initialize() {
        injectDependencies()
        if (isContentAvailable()) {
            initView()
            loadData()
        } else {
            hide()
        }
    }

    open fun injectDependencies() {
        (CommonInjector.factory.provideForView(VideoWorkoutViewComponent::class, this) as VideoWorkoutViewComponent).inject(this)
    }

    open fun setAttributes(attrs: AttributeSet) {
    }

    open fun isContentAvailable(): Boolean = true

    /** The host screen's resume loads the collection again, as the first start does: only when it has content. */
    fun resume() = if (isContentAvailable()) loadData() else hide()

    open fun loadData() {
    }

    open fun hide() {
        hideView()
    }

    open fun initView() {
        val binding = WidgetVideoWorkoutCollectionBinding.inflate(LayoutInflater.from(context), this, true)
        this.binding = binding
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.videoList.layoutManager = layoutManager
        binding.videoList.adapter = adapter
        binding.showAll.setTextColor(primaryColor.resolveColor())
        binding.showAll.setOnClickListener { onShowAllClick() }
        RecyclerViewPaginationHandler(binding.videoList, layoutManager, PAGE_SIZE).setNextPageListener(
            object : RecyclerViewPaginationHandler.NextPageListener {
                override fun onNextPage(page: Int) {
                    // The screen finds the row again by its place among its siblings.
                    val index = (parent as? ViewGroup)?.indexOfChild(this@VideoWorkoutCollectionWidget) ?: 0
                    collection?.let { listener?.onLoadMore(it, index) }
                }
            }
        )
        adapter.submitList(data)
    }

    fun setTitle(@StringRes titleResId: Int) {
        binding?.title?.setText(titleResId)
    }

    fun setWidgetTitle(title: String) {
        binding?.title?.text = title
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setItems(items: List<VideoWorkoutListItem>) {
        data = items
        adapter.submitList(items)
    }

    /** Adds a further page of videos after the shown ones. */
    fun appendPage(page: List<VideoWorkoutListItem>) {
        setItems(data + page)
    }

    open fun onShowAllClick() {
        listener?.onShowAllClicked()
    }

    open fun onItemAnalyticsClick(item: VideoWorkoutListItem) {
        openDetail(item)
    }

    open fun openDetail(item: VideoWorkoutListItem) {
        listener?.onVideoClicked(item)
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
