/*
 * Base for branded dialogs. onCreate inflates a frame layout, fills its content area with the
 * subclass's view, injects colors and helpers, and then sets up the title and the views.
 * Subclasses supply content through one of several chained override points and bind views in
 * bindMessage or an earlier link. setTitle only stores the title, which is applied once in
 * onCreate, so it must be set before the first show. Every show stretches the window to full width
 * and centers it.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import javax.inject.Inject
import velrato.android.common.presentation.resource.ResourceRetriever

/**
 * A null context throws here.
 */
abstract class BrandAwareBaseDialog(context: Context?) : Dialog(context!!) {
    lateinit var dialogContentView: View
    @Inject lateinit var accentColor: AccentColor
    @Inject open lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var dimensionConverter: DimensionConverter
    private var title: CharSequence? = null

    /**
     * Only stored here, and shown later by setupTitle.
     */
    final override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    final override fun setTitle(titleId: Int) {
        title = context.getText(titleId)
    }

    @LayoutRes
    open fun getLayoutResId(): Int {
        return R.layout.dialog_base
    }

    open fun inflateBaseLayout(): View {
        val layoutInflater = layoutInflater
        return layoutInflater.inflate(getLayoutResId(), null, false)
    }

    // The content layout, the content view and the set-up stand under several names in the
    // subclasses; each name hands on to the next, so a subclass overrides whichever it uses.
    @LayoutRes
    open fun getContentLayoutResId(): Int = layoutId

    @get:LayoutRes
    open val layoutId: Int
        get() = getContentLayoutId()

    /**
     * 0 is no layout, so a subclass has to override one link of this chain or the inflate in
     * createView fails.
     */
    @LayoutRes
    open fun getContentLayoutId(): Int = 0

    open fun inflateContentView(content: RelativeLayout?): View = createContentView(content)

    open fun createContentView(container: RelativeLayout?): View = onCreateContentView(container)

    open fun onCreateContentView(layout: RelativeLayout?): View = createView(layout)

    open fun createView(layout: RelativeLayout?): View {
        // The view is inflated with attachToRoot false. The parent only supplies layout params,
        // and onCreate adds the view itself.
        return LayoutInflater.from(context).inflate(getContentLayoutResId(), layout, false)
    }

    open fun setupTitle() {
        val titleText = requireViewById<TextView>(R.id.title)
        // Without a title, the title view is hidden and the content gets 24 dp margins on every
        // side instead.
        if (title == null || title!!.isEmpty()) {
            titleText.visibility = View.GONE
            val content = requireViewById<RelativeLayout>(R.id.content)
            // The cast requires the content view's parent in the layout to be a LinearLayout,
            // otherwise it throws ClassCastException.
            val layoutParams = content.layoutParams as LinearLayout.LayoutParams
            val margin = dimensionConverter.dpToPx(24f)
            layoutParams.setMargins(margin, margin, margin, margin)
            content.layoutParams = layoutParams
        } else {
            titleText.text = title
            super.setTitle(title)
        }
    }

    open fun initViews() = setUpViews()

    open fun setUpViews() = bindContent()

    open fun bindContent() = bindMessage()

    open fun bindMessage() {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val baseView = inflateBaseLayout()
        val content = baseView.requireViewById<RelativeLayout>(R.id.content)
        dialogContentView = inflateContentView(content)
        content.addView(
                dialogContentView,
                RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                )
        )
        // Injection runs after the content is inflated, so inflation code must not touch
        // accentColor, resourceRetriever or dimensionConverter. setupTitle and initViews run after
        // it and may use them.
        CommonInjector.viewComponent(baseView).inject(this)
        super.setContentView(baseView)
        super.onCreate(savedInstanceState)
        // setupTitle runs before initViews, so views a subclass finds in setupTitle, as
        // OkCancelDialog does with its buttons, are ready for initViews.
        setupTitle()
        initViews()
    }

    final override fun show() {
        super.show()
        window?.apply {
            // Applied after super.show() on every show, so the dialog fills the width, wraps its
            // height and sits centered.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }
}
