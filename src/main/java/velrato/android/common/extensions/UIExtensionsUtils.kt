/*
 * Android UI helpers, mostly extension functions on views. They cover visibility switches and
 * fades, dp-to-pixel rounding, throttled and repeating touch handlers, window-inset padding and
 * margins, scroll-driven elevation, showing a bottom sheet and dismissing it on a downward fling,
 * colour parsing and tinting, HTML text and styled attributes. Many helpers also exist as plain
 * functions that take the receiver as a parameter (some renamed on the JVM with @JvmName) and as
 * members of the UIExtensionsUtils object; these only forward to the extension forms. Listener
 * helpers keep their state in the closure they install, and most replace any listener of the same
 * kind already on the view.
 */
package velrato.android.common.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import velrato.android.common.presentation.keyboard.SimpleEditorActionListener
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.RepeatListener
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.features.common.R
import velrato.android.logging.Logger
import java.util.UUID

/**
 * Lets touches anywhere on the parent reach this view.
 */
fun View.postToParent() {
    // The cast fails if the view has no parent or the parent is not a View, so call this only
    // after the view has been added to its hierarchy.
    val parentView = parent as View
    // Posting waits until the parent has been laid out, so width and height are its real size
    // rather than 0; the new delegate replaces any touch delegate the parent already had.
    parentView.post {
        val touchArea = Rect(0, 0, parentView.width, parentView.height)
        parentView.touchDelegate = TouchDelegate(touchArea, this)
    }
}

/**
 * GONE also frees the view's layout space, unlike setInvisible, which keeps the space and only
 * stops drawing.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** [hide] and [show] under the names some screens call them by. */
fun View.gone() = hide()

fun View.visible() = show()

/** [dp] in pixels as a Float, as the animations take it. */
@JvmName("dpToPxAsFloat")
fun dpToPx(dp: Int, context: Context): Float = dp.dpToPx(context).toFloat()

// The same three for callers that pass the view.
@JvmName("hideOf")
fun hide(view: View) = view.hide()

@JvmName("setInvisibleOf")
fun setInvisible(view: View) = view.setInvisible()

@JvmName("showOf")
fun show(view: View) = view.show()

// The same for the click, inset, keyboard and bottom sheet helpers.
@JvmName("setThrottledClickListenerOf")
fun setThrottledClickListener(view: View, listener: (View) -> Unit) = view.setThrottledClickListener(listener)

@JvmName("setStatusBarPaddingOf")
fun setStatusBarPadding(toolbar: Toolbar) = toolbar.setStatusBarPadding()

@JvmName("applyWindowInsetsTopOf")
fun applyWindowInsetsTop(view: View) = view.applyWindowInsetsTop()

@JvmName("hideKeyboardOf")
fun hideKeyboard(view: ViewGroup) = view.hideKeyboard()

@JvmName("showInBottomSheetOf")
fun showInBottomSheet(fragment: BottomSheetDialogFragment, hostViewForKeyboardListener: View) =
    fragment.showInBottomSheet(hostViewForKeyboardListener)

fun View.showView() = show()

fun View.hideView() = hide()

/**
 * Elevation follows the absolute scrollY, so it stays correct after jumps; this replaces any
 * scroll change listener already set on the scroll view.
 */
fun NestedScrollView.linkScrollToView(viewWithElevation: View) {
    setOnScrollChangeListener(
        NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            context.setScaledElevation(viewWithElevation, scrollY)
        },
    )
}

fun RecyclerView.linkScrollHeightToViewElevation(viewWithElevation: ViewGroup) {
    // RecyclerView reports only deltas, so the total offset is summed here, in state owned by this
    // one listener. It starts at 0 whatever the current scroll is, and each call adds a separate
    // listener with its own counter.
    var internalYOffset = 0

    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Example: dy values of 10 and then -4 leave the offset at 6.
            internalYOffset += dy

            recyclerView.context.setScaledElevation(viewWithElevation, internalYOffset)
        }
    })
}

/** The form that takes the default first: [color] parsed, or [defaultColor] when it is not a colour. */
fun parseColorOrDefault(defaultColor: Int, color: String?): Int = color.parseColorOrDefault(defaultColor)

fun String?.parseColorOrDefault(defaultColor: Int): Int {
    // A lone "#" is treated like an empty value and returns the default without logging; only
    // other unparseable strings reach the log below.
    if (this.isNullOrEmpty() || this == "#") {
        return defaultColor
    }

    return try {
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" and some colour names; any other text
        // throws IllegalArgumentException, which is caught below.
        Color.parseColor(this)
    } catch (exception: Exception) {
        // A new exception is built so the log shows the rejected text; the caught exception is not
        // attached to it.
        val crashlyticsError = Exception("Invalid color for parsing hexColor code color given: $this")
        Logger.logException(crashlyticsError)
        defaultColor
    }
}

fun Drawable.applyColorFilter(color: Int) {
    // BlendModeColorFilter exists only from API 29, so older devices use the PorterDuff form.
    // SRC_IN keeps the drawable's alpha shape and paints it entirely in the given colour.
    if (Build.VERSION.SDK_INT >= 29) {
        setColorFilter(BlendModeColorFilter(color, BlendMode.SRC_IN))
    } else {
        @Suppress("DEPRECATION")
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun MaterialButton.postRemoveIcon() {
    // Posting defers the change until the view's queued work, such as a pending layout, has run.
    post { icon = null }
}

fun MaterialButton.postButtonWithValue(style: Int?) {
    post {
        // A null style leaves the current text appearance unchanged.
        style?.let { setTextAppearance(it) }
    }
}

/** Redraws the button on its next frame, keeping its current style. */
fun MaterialButton.postButtonUpdate() {
    post {
        refreshDrawableState()
        invalidate()
    }
}

fun TextView.setHtmlText(textWithHtml: String) {
    // In compact mode, block elements such as paragraphs are separated by single line breaks
    // rather than blank lines.
    val flags = Html.FROM_HTML_MODE_COMPACT

    text = Html.fromHtml(textWithHtml, flags)
}

fun BrandAwareImageView.repeatedlyDo(action: (View) -> Unit) {
    // The touch listener set here replaces any touch listener the image already had.
    setOnTouchListener(RepeatListener(500, 120, { action(it) }, true))
}

fun View.setThrottledClickListener(listener: (View) -> Unit) {
    setThrottledClickListenerWithDelay(500, listener)
}

/**
 * With the default delay, a click at t=0 runs onClick and the view becomes clickable again about
 * 500 ms later; clicks in between are dropped. This replaces any click listener already set.
 */
fun View.setThrottledClickListenerWithDelay(delayMs: Int = 500, onClick: (View) -> Unit) {
    setOnClickListener {
        // Ignores further clicks until the delay has passed
        isClickable = false
        onClick(this)
        postDelayed({ isClickable = true }, delayMs.toLong())
    }
}

/**
 * While the view is held down, [action] repeats: first after the long-press timeout, then every
 * [intervalMs] until the touch ends. A short tap is left to the view's own click listener.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setRepeatingClickListener(intervalMs: Long = 100L, action: () -> Unit) {
    // The runnable reposts itself, so it keeps firing until removeCallbacks removes it. It is one
    // instance per call, so removeCallbacks finds exactly the copy that ACTION_DOWN posted.
    val repeat = object : Runnable {
        override fun run() {
            action()
            postDelayed(this, intervalMs)
        }
    }
    setOnTouchListener { _, event ->
        when (event.actionMasked) {
            // Example with intervalMs = 100: holding the view for one second past the long-press
            // timeout runs the action about eleven times, once at the timeout and then once every
            // 100 ms.
            MotionEvent.ACTION_DOWN -> postDelayed(repeat, ViewConfiguration.getLongPressTimeout().toLong())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> removeCallbacks(repeat)
        }
        // Returning false leaves the event to the view, so pressed state and normal clicks still
        // work. A tap that ends before the timeout removes the pending runnable, so the action
        // never runs.
        false
    }
}

/**
 * A version of `show` that also performs haptic feedback.
 */
fun BottomSheetDialogFragment.showInBottomSheet(view: View) {
    // Any Throwable is swallowed, including a failed cast when the view's context is not a
    // FragmentActivity; in that case the sheet is not shown and no error is reported.
    try {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Each call uses a fresh random tag, so no two shows ever share a fragment tag.
        show((view.context as FragmentActivity).supportFragmentManager, UUID.randomUUID().toString())
    } catch (ignored: Throwable) {
    }
}

/**
 * Adding 0.5 before truncating rounds halves up for positive values. Example: 10 dp at density
 * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
 */
fun dpToPxFromFloat(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    val floatRepresentation = (dp * scale) + 0.5
    return floatRepresentation.toInt()
}

/**
 * Uses the same rounding as dpToPxFromFloat; dpToPxRounded below gives identical results.
 */
fun Int.dpToPx(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    val floatRepresentation = (this * scale) + 0.5
    return floatRepresentation.toInt()
}

fun Int.dpToPxRounded(context: Context): Int {
    return (this * context.resources.displayMetrics.density + 0.5).toInt()
}

fun Context.dpToPxRounded(dp: Int): Int = dp.dpToPxRounded(this)

fun View.getLocationOnScreenY(): Int {
    val location = IntArray(2)
    getLocationOnScreen(location)
    // Index 1 holds y in screen coordinates, so the status bar height is included.
    return location[1]
}

@SuppressLint("InflateParams")
fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int): View {
    // Passing the parent with attachToRoot false gives the root view layout params that suit this
    // parent, but does not add it; the caller must add the view itself.
    return LayoutInflater.from(context).inflate(layoutId, this, false)
}

fun BottomSheetDialog.attachButtonToBottomSheet(button: BrandAwareRaisedButton) {
    // The dialog's content must already exist: both findViewById calls use !!, so they throw if
    // container or design_bottom_sheet cannot be found.
    val container = findViewById<FrameLayout>(R.id.container)!!

    // The button needs to be removed from the parent layout to attach it to the bottom sheet.
    (button.parent as ViewGroup).removeView(button)

    // The button is wrapped and centred at the bottom of the container. Its margin is the standard
    // spacing plus the navigation bar height, so it sits above the bar.
    val buttonLayoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT,
    )
    // Example: 48 px of spacing plus a 126 px navigation bar gives a bottom margin of 174 px.
    buttonLayoutParams.bottomMargin = button.resources.getDimensionPixelSize(R.dimen.space_standard) + getNavigationBarHeight(button.context)
    buttonLayoutParams.gravity = Gravity.CENTER or Gravity.BOTTOM
    // Adding at index childCount makes the button the last child, so it is drawn above the rest of
    // the sheet's content.
    container.addView(button, container.childCount, buttonLayoutParams)

    val designBottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
    val bottomSheetBehavior = BottomSheetBehavior.from(designBottomSheet)
    bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        // The callback assumes the sheet starts collapsed until the first state change reports
        // otherwise.
        private var state = BottomSheetBehavior.STATE_COLLAPSED
        // Holds the last offset seen outside a downward settle; it starts at 1.0, the fully
        // expanded offset.
        private var previousSlideOffset = 1.0f

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            state = newState
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // A negative slideOffset means the sheet is below its collapsed height. While it
            // settles there, previousSlideOffset is frozen, so it still holds the offset from just
            // before settling began.
            val isSettlingDown = state == BottomSheetBehavior.STATE_SETTLING && slideOffset < 0.0f
            if (isSettlingDown) {
                // Example: the sheet is released at -0.2. Settling to -0.25 means it is heading
                // toward hidden, so the dialog is dismissed. Settling to -0.15 is a move back up
                // and leaves the dialog open.
                if (slideOffset < previousSlideOffset) {
                    dismiss()
                }
            } else {
                previousSlideOffset = slideOffset
            }
        }
    })
}

fun View.setSelectableBackground() {
    val outValue = TypedValue()
    // resolveAttribute with resolveRefs true yields the drawable's resource id. If the theme lacks
    // the attribute, the id stays 0, and setBackgroundResource(0) removes the background.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun Toolbar.setStatusBarPadding() {
    val statusBarHeight = resources.getStatusBarHeight()
    // Left, right and bottom padding are set to 0. The height is read once from the platform
    // resource and is not updated if the insets change later.
    setPadding(0, statusBarHeight, 0, 0)
}

/** Readies a screen's toolbar that lies under a transparent status bar: see [applyCutoutLayoutParamsToToolBar]. */
fun Toolbar.initToolbar() = applyCutoutLayoutParamsToToolBar()

/**
 * Keeps the toolbar's content clear of the status bar and of a display cutout: their top inset
 * becomes the toolbar's top padding.
 */
fun Toolbar.applyCutoutLayoutParamsToToolBar() {
    // The top padding becomes the larger of the status bar inset and the cutout's safe top inset,
    // and the other sides keep their padding. Example: inset 63, cutout 80 gives 80. Before API
    // 28, cutouts count as 0.
    setOnApplyWindowInsetsListener { view, insets ->
        @Suppress("DEPRECATION")
        val cutoutTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) insets.displayCutout?.safeInsetTop ?: 0 else 0
        @Suppress("DEPRECATION")
        view.setPadding(view.paddingLeft, maxOf(insets.systemWindowInsetTop, cutoutTop), view.paddingRight, view.paddingBottom)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}

fun View.applyWindowInsetsPadding() {
    // All four paddings are replaced by the insets, so any padding set in the layout is lost. The
    // bottom uses getBottomInset rather than the raw system window inset.
    setOnApplyWindowInsetsListener { _, insets ->
        @Suppress("DEPRECATION")
        setPadding(
            insets.systemWindowInsetLeft,
            insets.systemWindowInsetTop,
            insets.systemWindowInsetRight,
            insets.getBottomInset(),
        )
        insets
    }
}

fun FrameLayout.applyWindowInsetsPaddingToLayout() {
    setOnApplyWindowInsetsListener { _, insets ->
        @Suppress("DEPRECATION")
        setPadding(
            insets.systemWindowInsetLeft,
            insets.systemWindowInsetTop,
            insets.systemWindowInsetRight,
            insets.getBottomInset(),
        )
        insets
    }
}

fun View.applyWindowInsetsMargin() {
    setOnApplyWindowInsetsListener { _, insets ->
        val layoutParams = this.layoutParams as FrameLayout.LayoutParams
        @Suppress("DEPRECATION")
        layoutParams.setMargins(
            insets.systemWindowInsetLeft,
            insets.systemWindowInsetTop, // Apply the top inset
            insets.systemWindowInsetRight,
            insets.getBottomInset(),
        )
        insets
    }
}

fun View.applyWindowInsetsBottom() {
    setOnApplyWindowInsetsListener { _, insets ->
        updatePadding(bottom = insets.getBottomInset())
        insets
    }
}

fun View.applyWindowInsetsTop() {
    setOnApplyWindowInsetsListener { _, insets ->
        @Suppress("DEPRECATION")
        updatePadding(top = insets.systemWindowInsetTop)
        insets
    }
}

fun Context.setScaledElevation(view: View, offset: Int) {
    val maxElevation = resources.getDimension(R.dimen.elevation_card)
    val fadeDistance = resources.getDimension(R.dimen.space_standard)
    // Elevation grows linearly from 0 up to elevation_card over the first space_standard pixels of
    // scroll, then stays at the maximum. Example: fade 48 px, max 8 px, offset 12 gives 2 px. A
    // negative offset gives a negative elevation.
    view.elevation = if (offset < fadeDistance) { (offset / fadeDistance) * maxElevation } else { maxElevation }
}

fun <ITEM : Any> createItemDiffCallback(
    areContentsTheSame: ((old: ITEM, new: ITEM) -> Boolean)? = null,
    itemEquals: (old: ITEM, new: ITEM) -> Boolean,
) = object : DiffUtil.ItemCallback<ITEM>() {
    // Identity always uses itemEquals.
    override fun areItemsTheSame(oldItem: ITEM, newItem: ITEM) = itemEquals(oldItem, newItem)
    // When no content check is passed, itemEquals is used for contents too, so items that match by
    // identity are treated as unchanged and are not rebound.
    override fun areContentsTheSame(oldItem: ITEM, newItem: ITEM) = (areContentsTheSame ?: itemEquals)(oldItem, newItem)
}

fun EditText.disableTextSelection() {
    // Returning false from onCreateActionMode stops the selection action mode from starting, so no
    // copy or paste toolbar appears.
    customSelectionActionModeCallback = object : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
    // Long-click is turned off as well, so a long press cannot begin a selection by another route.
    isLongClickable = false
    setTextIsSelectable(false)
}

fun AppCompatEditText.doOnKeyboardDone(action: () -> Unit) {
    // This replaces any editor action listener on the field. When action runs depends on
    // SimpleEditorActionListener's handling of the DONE action.
    setOnEditorActionListener(object : SimpleEditorActionListener(SimpleEditorActionListener.Action.DONE) {
        override fun onActionPerformed() {
            action()
        }
    })
}

fun AppCompatEditText.doOnKeyboardNext(action: () -> Unit) {
    // This also replaces any editor action listener, so it cannot be combined with
    // doOnKeyboardDone on the same field.
    setOnEditorActionListener(object : SimpleEditorActionListener(SimpleEditorActionListener.Action.NEXT) {
        override fun onActionPerformed() {
            action()
        }
    })
}

/**
 * count is passed twice: once to choose the plural form, and once as the format argument. For
 * example, count 1 selects the "one" form and fills its %d with 1.
 */
fun Resources.getPluralString(pluralId: Int, count: Int) = getQuantityString(pluralId, count, count)

fun getNavigationBarHeight(context: Context): Int {
    // A device with a permanent menu key is treated as having no on-screen navigation bar.
    val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
    if (hasMenuKey) {
        return 0
    }

    // getIdentifier returns 0 when the platform has no such dimension, so the function falls
    // through to 0. The value is the resource size, not whether the bar is currently shown.
    val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (id > 0) {
        return context.resources.getDimensionPixelSize(id)
    }
    return 0
}

fun Resources.getStatusBarHeight(): Int {
    // As with the navigation bar, a missing platform dimension gives 0; this is the resource
    // value, not the live inset.
    val id = getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) {
        getDimensionPixelSize(id)
    } else {
        0
    }
}

fun View.fadeIn(durationMs: Long) {
    // The view becomes visible at the start and then animates from its current alpha to 1. If
    // alpha is already 1, it simply appears.
    animate()
        .withStartAction {
            show()
        }
        .setDuration(durationMs)
        .alpha(1f)
}

fun View.fadeOut(durationMs: Long) {
    // The view is hidden only when the animation ends, and alpha stays at 0 afterwards; show alone
    // then leaves it transparent, while fadeIn brings alpha back to 1.
    animate()
        .withEndAction {
            hide()
        }
        .setDuration(durationMs)
        .alpha(0f)
}

fun View.fadeOutQuick() {
    // Same as fadeOut with a fixed 200 ms duration.
    animate().withEndAction { hide() }.alpha(0f).setDuration(200L)
}

// The fades for callers that pass the view.
@JvmName("fadeInOf")
fun fadeIn(duration: Long, view: View) = view.fadeIn(duration)

@JvmName("fadeOutOf")
fun fadeOut(duration: Long, view: View) = view.fadeOut(duration)

@JvmName("fadeOutQuickOf")
fun fadeOutQuick(view: View) = view.fadeOutQuick()

fun WindowInsets.getBottomInset(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // From API 29, the tappable-element inset is used, which can be smaller than the system
        // window inset, for example with gesture navigation. Padding from it leaves content close
        // to the bottom edge.
        tappableElementInsets.bottom
    } else {
        @Suppress("DEPRECATION")
        systemWindowInsetBottom
    }
}

fun ViewGroup.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The view group's window token is used, so the keyboard closes whichever view in that window
    // has focus.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun AttributeSet?.getStyleable(
    context: Context,
    @StyleableRes set: IntArray,
    block: TypedArray.() -> Unit,
) {
    // With null attrs, the block never runs, so callers keep their defaults.
    if (this == null) {
        return
    }
    // Passing 0 for the default style attribute and resource means only the XML attributes and the
    // theme supply values.
    val array = context.theme.obtainStyledAttributes(this, set, 0, 0)
    try {
        array.block()
    } finally {
        // Recycling in finally returns the TypedArray even when the block throws.
        array.recycle()
    }
}

fun Context.getUsePrimaryColor(attrs: AttributeSet?): Boolean {
    var usePrimaryColor = false
    attrs.getStyleable(this, R.styleable.PrimaryColorAttributes) {
        // Index 0 is the first attribute in PrimaryColorAttributes; if it is absent, or attrs is
        // null, the result stays false.
        usePrimaryColor = getBoolean(0, false)
    }
    return usePrimaryColor
}

/**
 * The helpers above under the facade name that Kotlin callers write (UIExtensionsUtils.x(receiver, ...)).
 */
object UIExtensionsUtils {
    fun show(view: View) = view.show()

    fun hide(view: View) = view.hide()

    /**
     * Returns Int pixels, unlike the top-level dpToPx(dp, context), which returns Float.
     */
    fun dpToPx(dp: Int, context: Context): Int = dp.dpToPx(context)

    fun dpToPxFromFloat(context: Context, dp: Float): Int = velrato.android.common.extensions.dpToPxFromFloat(context, dp)

    fun getNavigationBarHeight(context: Context): Int = velrato.android.common.extensions.getNavigationBarHeight(context)

    fun getStatusBarHeight(resources: Resources): Int = resources.getStatusBarHeight()

    fun setScaledElevation(context: Context, view: View, offset: Int) = context.setScaledElevation(view, offset)

    fun setHtmlText(view: TextView, textWithHtml: String) = view.setHtmlText(textWithHtml)

    fun getUsePrimaryColor(context: Context, attrs: AttributeSet?): Boolean = context.getUsePrimaryColor(attrs)

    fun withStyleable(attrs: AttributeSet?, context: Context, @StyleableRes set: IntArray, block: TypedArray.() -> Unit) =
        attrs.getStyleable(context, set, block)

    fun applyWindowInsetsPaddingToLayout(layout: FrameLayout) = layout.applyWindowInsetsPaddingToLayout()

    fun applyWindowInsetsBottom(view: View) = view.applyWindowInsetsBottom()

    fun showInBottomSheet(fragment: BottomSheetDialogFragment, hostViewForKeyboardListener: View) =
        fragment.showInBottomSheet(hostViewForKeyboardListener)

    fun tintDrawable(drawable: Drawable, color: Int) = drawable.tintDrawable(color)

    fun postButtonWithValue(button: MaterialButton, style: Int?) = button.postButtonWithValue(style)

    /**
     * inflate and inflateLayout do the same thing; both leave the new view unattached.
     */
    fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.inflateLayout(layoutId)

    fun inflateLayout(parent: ViewGroup, @LayoutRes layoutId: Int): View = parent.inflateLayout(layoutId)

    fun fadeIn(durationMs: Long, view: View) = view.fadeIn(durationMs)

    fun fadeOut(durationMs: Long, view: View) = view.fadeOut(durationMs)
}
