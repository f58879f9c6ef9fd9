/*
 * Base activity for screens with a cover-image header above scrolling content. onCreate inflates
 * the layout, injects dependencies, sets up the toolbar and system UI, wires the refresh and
 * scroll listeners, and sizes the cover from the subclass's dimensionRatio. It then calls the
 * subclass hooks in the order setupViews, setupListeners, setupContent. Vertical scroll deltas
 * build up in scrollOffset, and updateHeaderAlpha uses that total to fade the large title into the
 * toolbar title.
 */
package velrato.android.virtuagym.presentation.widget.headerimageview

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.DeferredViewAction
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.HeaderImageViewLayoutBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import kotlin.math.min

abstract class HeaderImageViewActivity : BaseActivity() {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Running sum of vertical scroll deltas passed to updateHeaderAlpha. Nothing here resets it.
     */
    var scrollOffset = 0f
    /**
     * Not synchronized, so it must be touched only on the main thread. setContentView forces the
     * inflation in onCreate.
     */
    val binding: HeaderImageViewLayoutBinding by lazy(LazyThreadSafetyMode.NONE) {
        HeaderImageViewLayoutBinding.inflate(
            layoutInflater,
        )
    }

    abstract val dimensionRatio: DimensionRatio

    abstract fun setupContent()
    abstract fun setupListeners()

    open fun setupViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection comes before the subclass hooks, so setupViews, setupListeners and
        // setupContent can use imageLoader and userDetails.
        injectDependencies()
        // The pull gesture is turned off even though a refresh listener is attached below.
        binding.swipeRefresh.setEnabled(false)
        setupViews()
        setupToolbar()
        setSystemUI(SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        binding.swipeRefresh.setProgressViewOffset(
            false,
            binding.swipeRefresh.getProgressViewStartOffset(),
            binding.swipeRefresh.getProgressViewEndOffset(),
        )
        binding.swipeRefresh.setOnRefreshListener(HeaderImageViewListener(this))
        setupListeners()
        binding.scrollView.setOnScrollChangeListener(HeaderImageViewListener(this))
        binding.recyclerView.addOnScrollListener(HeaderImageViewScrollListener(this))
        // A ratio string such as "2:1" lets ConstraintLayout derive the cover's height from its
        // width.
        val layoutParams = (binding.coverImage.getLayoutParams() as ConstraintLayout.LayoutParams).apply {
            dimensionRatio = this@HeaderImageViewActivity.dimensionRatio.ratio
        }
        binding.coverImage.setLayoutParams(layoutParams)
        binding.coverImage.post(
            DeferredViewAction(this, 20),
        )
        // Runs last, after every listener and the layout are in place.
        setupContent()
    }

    private fun injectDependencies() {
        Injector.getActivityComponent(this).inject(this)
    }

    fun setupToolbar() {
        binding.toolbar.let {
            setSupportActionBar(binding.toolbar)
            displayBackArrow(binding.toolbar, true)
            binding.toolbar.setStatusBarPadding()
        }
    }

    /**
     * Requests the 1280x720 variant, center-cropped. errorImage is optional. The overlay is shown
     * as soon as the load is requested, not when it finishes.
     */
    fun loadCoverImage(imageId: String, errorImage: Int?) {
        val builder = imageLoader.load(imageId, ImageQualityPath.IMAGE_1280_720)
        builder.centerCrop()
        errorImage?.let { builder.error(it) }
        builder.into(binding.coverImage)
        binding.pictureOverlay.show()
    }

    open fun resetToolbar() {
        setupToolbar()
    }

    fun updateHeaderAlpha(dy: Int) {
        scrollOffset += dy.toFloat()
        // With a title 100 px tall and scrollOffset 40, the toolbar title alpha is 0.4 and the
        // large title 0.6. From 100 on they are 1 and 0. With no title text, the fade spans the
        // cover image height instead.
        if (scrollOffset > 0) {
            if (!binding.textViewTitle.getText().isNullOrBlank()) {
                binding.titleToolbar.setAlpha(min(1f, (scrollOffset / binding.textViewTitle.height)))
                binding.textViewTitle.setAlpha(max(0f, (1f - (scrollOffset / binding.textViewTitle.height))))
            } else {
                binding.titleToolbar.setAlpha(min(1f, (scrollOffset / binding.coverImage.height)))
            }
        } else {
            binding.textViewTitle.setAlpha(1f)
            binding.titleToolbar.setAlpha(0f)
        }
    }

    /**
     * The listener is set before inflate so the callback fires. A ViewStub can be inflated only
     * once, so call this at most once per activity.
     */
    fun inflateStubLayout(layoutResId: Int, onInflateCallback: (View) -> Unit) {
        binding.viewStub.setLayoutResource(layoutResId)
        binding.viewStub.setOnInflateListener(HeaderImageViewInflateListener(onInflateCallback, 1))
        binding.viewStub.inflate()
    }
}
