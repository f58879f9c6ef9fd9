package velrato.android.common.presentation.widget.card.base

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.databinding.WidgetBaseCardBinding

/**
 * The card that the home, coach and club screens are built of: a title row with an optional
 * overflow menu, the card's own content and an optional action row at the bottom.
 *
 * Subclasses fill the hooks below. The constructor runs the injection hooks, then the view hooks,
 * then the presenter hooks; attaching to the window subscribes and loads, detaching stops.
 */
open class BaseCardView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    FrameLayout(context as Context, attrs) {

    val baseBinding: WidgetBaseCardBinding = WidgetBaseCardBinding.inflate(LayoutInflater.from(context), this, true)

    var bottomActionCard: ActionCard? = null
        private set

    /** The club's primary colour; the view component sets it when it injects the card. */
    lateinit var primaryColor: PrimaryColor

    /** The club's accent colour, for the cards' buttons and icons; set with [primaryColor]. */
    lateinit var accentColor: AccentColor

    @set:JvmName("assignContentView")
    var contentView: View? = null
        set(value) {
            field = value
            baseBinding.contentFrame.removeAllViews()
            if (value != null) {
                (value.parent as? ViewGroup)?.removeView(value)
                baseBinding.contentFrame.addView(value)
            }
        }

    /** Receives the position of the overflow option that was picked. */
    interface OnOverflowClickedListener {
        fun onOverflowClicked(selectedOverflowOption: Int)
    }

    fun interface OverflowItemListener {
        fun onItemClicked(which: Int)
    }

    /** Hands the item picked in the overflow dialog on to its listener. */
    class OnOverflowClickListener(val listener: OverflowItemListener)

    init {
        if (!isInEditMode) {
            CommonInjector.viewComponent(this).inject(this)
            inject()
            injectDependencies()
            initView()
            initViews()
            inflateLayout()
            inflateAndBindViews()
            bindViews()
            setupView()
            setupCard()
            initList()
            onViewCreated()
            initPresenter()
            bindPresenter()
            startPresenter()
            onPrepare()
        }
        val showTitle = hasTitle() && isTitleVisible() && !hasCustomLayout()
        baseBinding.titleText.visibility = if (showTitle) View.VISIBLE else View.GONE
        baseBinding.contentFrame.visibility = if (hasContent()) View.VISIBLE else View.GONE
        if (isCardClickable()) baseBinding.cardView.isClickable = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        visibility = if (isFeatureAvailable() && shouldShowCard()) View.VISIBLE else View.GONE
        val enabled = isCardEnabled()
        baseBinding.cardView.isEnabled = enabled
        baseBinding.cardView.alpha = if (enabled) 1f else DISABLED_ALPHA
        if (shouldShowPromotion()) showPromotion() else hidePromotion()
        subscribeToBus()
        subscribeToCoachDetails()
        onAttached()
        onPresenterAttached()
        resumePresenter()
        onResume()
        loadData()
        loadContent()
        if (!isFeatureLocked()) loadStatistics()
        // Line counts are known only after layout, so the expanded state is set then.
        if (isExpandable()) post { setInitialExpandedState() }
    }

    override fun onDetachedFromWindow() {
        if (!isInEditMode) {
            onCardDetached()
            onPresenterDetached()
        }
        super.onDetachedFromWindow()
    }

    open fun disableCardClick() {
        baseBinding.cardView.isClickable = false
    }

    fun setContentView(view: View) {
        contentView = view
    }

    fun setTitle(title: String) {
        baseBinding.titleText.text = title
        baseBinding.titleText.visibility = View.VISIBLE
    }

    /** The card's title; null hides it. */
    var title: String?
        get() = baseBinding.titleText.text?.toString()
        @JvmName("assignTitle")
        set(value) {
            if (value == null) {
                baseBinding.titleText.text = null
                baseBinding.titleText.visibility = View.GONE
            } else {
                setTitle(value)
            }
        }

    /** The title's text view, which a card with a toggle uses as its top action. */
    val topActionTextView: TextView get() = baseBinding.titleText

    fun setTitle(title: String, listener: OnClickListener) {
        setTitle(title)
        baseBinding.titleText.setOnClickListener(listener)
    }

    fun setCardClickListener(listener: OnClickListener) {
        baseBinding.cardView.setOnClickListener(listener)
    }

    fun removeCardClickListener() {
        baseBinding.cardView.setOnClickListener(null)
        baseBinding.cardView.isClickable = false
    }

    /** Makes the card inert: no click, no ripple. */
    fun deactivate() {
        removeCardClickListener()
        baseBinding.cardView.isFocusable = false
    }

    /** Shows the overflow icon; a tap lists the options and hands the picked position on. */
    fun setOverflowOptions(options: Array<String>, listener: OnOverflowClickedListener) {
        baseBinding.imageView.visibility = View.VISIBLE
        baseBinding.imageView.setOnClickListener {
            AlertDialog.Builder(context)
                .setItems(options, OverflowDialogClickListener(OnOverflowClickListener { listener.onOverflowClicked(it) }))
                .show()
        }
    }

    /** Puts a fresh action row at the bottom, in place of any earlier one. */
    fun addBottomActionCard() {
        bottomActionCard?.let { (it.parent as? ViewGroup)?.removeView(it) }
        val card = ActionCard(context)
        (baseBinding.divider.parent as ViewGroup).addView(card)
        baseBinding.divider.visibility = View.VISIBLE
        bottomActionCard = card
    }

    /** Drops the action row's text, listener and look by rebuilding it. */
    fun clearBottomActionCard() {
        addBottomActionCard()
    }

    fun showBottomActionCard() {
        bottomActionCard?.visibility = View.VISIBLE
        baseBinding.divider.visibility = View.VISIBLE
    }

    fun setActionButton(text: String, listener: OnClickListener) {
        if (bottomActionCard == null) addBottomActionCard()
        bottomActionCard?.apply {
            setText(text)
            setCardClickListener(listener)
        }
    }

    fun setBottomAction(text: String, listener: OnClickListener) {
        setActionButton(text, listener)
        showBottomActionCard()
    }

    fun showActionButton() {
        showBottomActionCard()
    }

    fun showActionButton(text: String, listener: OnClickListener) {
        setBottomAction(text, listener)
    }

    // Hooks, run from the constructor in this order.
    open fun inject() {}
    open fun injectDependencies() {}
    open fun initView() {}
    open fun initViews() {}
    open fun inflateLayout() {}
    open fun inflateAndBindViews() {}
    open fun bindViews() {}
    open fun setupView() {}
    open fun setupCard() {}
    open fun initList() {}
    open fun onViewCreated() {}
    open fun initPresenter() {}
    open fun bindPresenter() {}
    open fun startPresenter() {}
    open fun onPrepare() {}

    /** Reloads what the card shows; the screens call it on resume. */
    open fun refresh() {}

    /** The host screen's resume: the card's presenter resumes and its content loads again. */
    fun resume() {
        resumePresenter()
        loadContent()
    }

    /** The host screen's pause: what the card subscribed to is released, as on detach. */
    open fun unsubscribe() {
        onCardDetached()
        onPresenterDetached()
    }

    // Hooks run on attach and detach.
    open fun subscribeToBus() {}
    open fun subscribeToCoachDetails() {}
    open fun onAttached() {}
    open fun onDetach() {}
    open fun clearContent() {}
    open fun onPresenterAttached() {}
    open fun resumePresenter() {}
    open fun onResume() {}
    open fun loadData() {}
    open fun loadContent() {}
    open fun onCardDetached() {}
    open fun onPresenterDetached() {}
    open fun loadStatistics() {}
    open fun setInitialExpandedState() {}
    open fun showPromotion() {}
    open fun hidePromotion() {}

    // What the card shows.
    open fun hasTitle(): Boolean = true
    open fun isTitleVisible(): Boolean = true
    open fun hasCustomLayout(): Boolean = false
    open fun isCardClickable(): Boolean = false
    open fun isFeatureAvailable(): Boolean = true
    open fun hasContent(): Boolean = true
    open fun isEditable(): Boolean = false
    open fun shouldShowCard(): Boolean = true
    open fun isCardEnabled(): Boolean = true
    open fun isFeatureLocked(): Boolean = false
    open fun isExpandable(): Boolean = false
    open fun shouldShowPromotion(): Boolean = false

    companion object {
        private const val DISABLED_ALPHA = 0.5f
    }
}
