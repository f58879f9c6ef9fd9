package velrato.android.common.presentation.widget.contentwidget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetContentBaseBinding
import javax.inject.Inject

/**
 * A base class for a Constraint Layout that provides a flexible widget we can use for presenting similar layouts.
 */
abstract class ContentBaseWidget : ConstraintLayout {

    interface OnImageMenuClickedListener {
        /**
         * Called when an image menu item was clicked.
         *
         * @param itemId The item identifier, as given when set with setImageMenu(..).
         */
        fun onItemClicked(itemId: Int)
    }

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Inflation is deferred to the first access of binding, which happens inside initialize via
     * the subclass's setupViews or a setter; attachToRoot adds the inflated layout directly under
     * this widget.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetContentBaseBinding.inflate(LayoutInflater.from(context), this, /* attachToRoot = */ true)
    }
    private lateinit var promotionHolder: View
    private lateinit var promotionImage: ImageView
    private lateinit var promotionText: TextView

    constructor(context: Context) : super(context) {
        initialize(context = context)
    }

    /**
     * Attributes are applied before initialize, so values read in setAttributes are already set
     * when setupViews and shouldShowContent run.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttributes(attrs)
        initialize(context = context)
    }

    fun setTitle(@StringRes titleId: Int) {
        binding.contentTitle.setText(titleId)
        binding.contentTitle.show()
    }

    fun setTitle(title: String) {
        binding.contentTitle.text = title
        binding.contentTitle.show()
    }

    /** The widget's title; setting it shows it. */
    var title: String
        get() = binding.contentTitle.text.toString()
        @JvmName("assignTitle")
        set(value) = setTitle(value)

    open fun resetContent() {
        showContent()
    }

    /** Puts the content back to its start before new content is shown. */
    fun onReset() {
        resetContent()
    }

    open fun restoreContent() {
        showContent()
    }

    fun hideTopAction() {
        binding.topActionText.hide()
        binding.topButton.hide()
    }

    /**
     * Returns whether or not the content of the view is available and we should show it.
     */
    abstract fun shouldShowContent(): Boolean

    /**
     * Runs from both constructors, so subclass overrides of setupViews, shouldShowContent and
     * onShown execute before the subclass's own property initializers have run; they must not rely
     * on fields assigned in the subclass body.
     */
    fun initialize(context: Context) {
        // Injection must precede setupViews so accentColor is available to anything setupViews
        // builds, such as an image menu.
        CommonInjector.viewComponent(this).inject(this)
        inject()

        setupViews()
        onViewCreated()

        if (shouldShowContent()) {
            onShown()
        } else {
            // The whole widget is hidden, so a later refresh is needed to make it visible again.
            hide()
        }
    }

    /** Injects the subclass's own members; runs before setupViews. */
    open fun inject() {
    }

    /** Runs right after setupViews, for set-up that needs the views in place. */
    open fun onViewCreated() {
    }

    /** Called by a subclass once its content has loaded: shows it. */
    open fun onContentLoaded() {
        showContent()
    }

    /**
     * This method is invoked when all views have been inflated and can thus be used for initializing any reference and/or UI elements.
     */
    abstract fun setupViews()

    open fun setAttributes(attrs: AttributeSet) {
    }

    open fun onShown() {
    }

    /**
     *  Updates the content of the widget. The visibility of the widget is handled in refresh().
     */
    abstract fun updateContent()

    /**
     *  Shows the widget, or performs an update if the widget is already visible.
     */
    fun refresh() {
        if (shouldShowContent()) {
            // onShown fires only on the transition to visible, not on every refresh; updateContent
            // runs on every refresh while content should show. When shouldShowContent is false the
            // widget is not hidden here, only left unchanged.
            if (visibility != View.VISIBLE) {
                show()
                onShown()
            }

            updateContent()
        }
    }

    /**
     * Sets the content view to display in the widget. This could be a TextView, ListView or whatever content you would like to display within the widget.
     */
    fun setContentView(contentView: View) {
        binding.content.removeAllViews()
        binding.content.addView(contentView)
    }

    /**
     * Allows for removing all default padding from content added to the content layout frame.
     */
    fun removeContentPadding() {
        binding.content.setPadding(0, 0, 0, 0)
    }

    /**
     * Allows you to set a menu of images at the top of the widget.
     */
    fun setImageMenu(@DrawableRes menuItems: List<Int>, listener: OnImageMenuClickedListener) {
        binding.imagesMenu.show()
        // Existing items are cleared first, so calling this again replaces the menu rather than
        // appending; an empty list leaves a visible but empty menu.
        binding.imagesMenu.removeAllViews()

        for (menuItem in menuItems) {
            addImageMenuItem(menuItem, listener)
        }
    }

    private fun addImageMenuItem(@DrawableRes icon: Int, listener: OnImageMenuClickedListener) {
        val imageView = ImageView(context)
        imageView.setImageResource(icon)

        imageView.setThrottledClickListener {
            // The drawable resource id itself is reported as the item id, so two menu entries
            // using the same icon cannot be told apart by the listener.
            listener.onItemClicked(icon)
        }

        val colorFilter = PorterDuffColorFilter(accentColor.resolveColor(), PorterDuff.Mode.SRC_IN)
        imageView.colorFilter = colorFilter

        val padding = resources.getDimensionPixelSize(R.dimen.default_margin)
        imageView.setPadding(padding, 0, padding, 0)

        // The theme's action bar item background gives each icon the standard pressed feedback.
        val selectedItemDrawable = TypedValue().apply {
            context.theme.resolveAttribute(android.R.attr.actionBarItemBackground, this, true)
        }
        imageView.setBackgroundResource(selectedItemDrawable.resourceId)

        binding.imagesMenu.addView(imageView)
    }

    /**
     * Hides the content of the widget and shows a promotion view instead.
     */
    fun showPromotion(@DrawableRes imageResource: Int, @StringRes textResource: Int, listener: OnClickListener?, keepTopAction: Boolean) {
        // Lazy init the Promo Holder View.
        if (!this::promotionHolder.isInitialized) {
            // A ViewStub can be inflated only once; the isInitialized check guarantees later calls
            // reuse the holder instead of inflating again.
            promotionHolder = binding.promotionStub.inflate()
            promotionImage = promotionHolder.requireViewById<ImageView>(R.id.widget_content_promotion_image)
            promotionText = promotionHolder.requireViewById<TextView>(R.id.widget_content_promotion_text)
        }

        promotionImage.setImageResource(imageResource)
        promotionText.setText(textResource)
        // Passing null clears any previous click listener on the holder.
        promotionHolder.setOnClickListener(listener)

        // Params are rebuilt on every call, anchoring the promotion under the title and stretching
        // it across the parent width with large-spacing margins on the sides and bottom.
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topToBottom = binding.contentTitle.id
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

        val margin = resources.getDimensionPixelSize(R.dimen.spacing_large)
        layoutParams.setMargins(margin, 0, margin, margin)
        promotionHolder.layoutParams = layoutParams

        // Show Promo Holder View.
        promotionHolder.show()

        // Hide widget content.
        binding.content.hide()

        // When the top action is kept, its current visibility is left as is rather than forced
        // visible.
        if (!keepTopAction) {
            hideTopAction()
        }
    }

    /**
     * Shows the top action button of the widget.
     */
    fun setTopActionRes(@StringRes stringRes: Int, listener: OnClickListener) {
        binding.topActionText.setText(stringRes)
        binding.topButton.setOnClickListener(listener)

        binding.topActionText.show()
        binding.topButton.show()
    }

    fun setTopAction(text: String, listener: OnClickListener) {
        binding.topActionText.text = text
        binding.topButton.setOnClickListener(listener)

        binding.topActionText.show()
        binding.topButton.show()
    }

    open fun showContent() {
        // Hide the Promo Holder View.
        if (this::promotionHolder.isInitialized) {
            promotionHolder.hide()
        }

        // Show the Widget.
        binding.content.show()

        // Only show the top action when a listener was set for it.
        if (binding.topButton.hasOnClickListeners()) {
            binding.topActionText.show()
            binding.topButton.show()
        } else {
            hideTopAction()
        }
    }
}
