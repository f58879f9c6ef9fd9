/*
 * A search field widget that inflates its layout on first use of binding, wires editor-action,
 * text-change and click handling in init, and reports every text change to one optional Listener.
 * Edits in binding.c pass through SearchTextWatcher, which notifies the listener and shows or
 * hides binding.b depending on whether the text is empty. Init applies elevation and adds the
 * status-bar height to binding.e's top padding. A later applyCompactLayout call zeroes that
 * padding again. The other public methods restyle the bar or move focus and the soft keyboard.
 */
package velrato.android.common.presentation.widget.search

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.features.common.databinding.WidgetFixedSearchBarBinding
import kotlin.LazyThreadSafetyMode

class FixedSearchBar constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    interface Listener {
        fun onTextChanged(label: String?)
    }

    /**
     * NONE mode skips synchronization, so binding must be touched only from the UI thread; the
     * first access, inside init, inflates the layout and attaches it to this view.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetFixedSearchBarBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Only one listener is held; setListener replaces any earlier one, and while it is null text
     * changes still toggle binding.b but notify nobody.
     */
    private var listener: Listener? = null
    /**
     * Only applyCompactLayout sets this to true, and that can run only after init, so init reads
     * it as false.
     */
    private var compact = false

    init {
        if (!compact) {
            // The padding step below adds the status-bar height to binding.e's current top padding
            // instead of replacing it: 8px of padding with a 24px status bar gives 32px.
            elevation = resources.getDimension(R.dimen.search_bar_elevation)

            // Add top padding to display content below the status bar
            binding.e.let { view ->
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop + view.resources.getStatusBarHeight(),
                    view.paddingRight,
                    view.paddingBottom
                )
            }
        }

        // The lambda ignores the action id and event, so any editor action hides the keyboard;
        // returning true marks it consumed and skips the default handling.
        binding.c.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            true
        }

        // The watcher holds this bar so it can reach the private listener and binding.
        binding.c.addTextChangedListener(SearchTextWatcher(this))

        // setText("") runs through the watcher, so the listener receives an empty string and
        // binding.b is hidden before the keyboard is brought back for new input.
        binding.b.setOnClickListener {
            binding.c.setText("")
            showKeyboard()
        }
    }

    /**
     * Read from binding.c on each access; empty, never null, when nothing is typed.
     */
    val input: String
        get() = binding.c.text.toString()

    private class SearchTextWatcher internal constructor(val searchBar: FixedSearchBar) :
        TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Runs on every edit, including programmatic setText calls from setText, clearSearch
            // and the binding.b click.
            searchBar.listener?.onTextChanged(charSequence.toString())

            // Show the clear button if there's entered text
            val clearButton = searchBar.binding.b
            if (charSequence.isNotEmpty()) {
                clearButton.show()
            } else {
                clearButton.hide()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    fun setHint(@StringRes textId: Int) {
        binding.c.setHint(textId)
    }

    fun setHint(text: String) {
        binding.c.hint = text
    }

    /**
     * Apply a compact layout.
     * Removes the margins, and padding. This also disables the top padding for statusbar
     */
    fun applyCompactLayout() {
        (binding.d.layoutParams as LayoutParams).let { layoutParams ->
            layoutParams.marginStart = 0.dpToPx(context)
            // 0.dpToPx yields 0 at any density, so both horizontal margins of binding.d are
            // removed.
            layoutParams.marginEnd = 0.dpToPx(context)
        }

        binding.e.apply {
            // Left and right padding are kept and only top and bottom become 0; the height is
            // fixed at 48dp converted to pixels for this context.
            setPadding(paddingLeft, 0, paddingRight, 0)
            layoutParams.height = 48.dpToPx(context)
        }

        compact = true
    }

    /**
     * Apply colors to the card background, the icons and the texts.
     */
    fun applyColors() {
        // The primary colour tints binding.b's icon and the typed text, and the secondary one
        // tints binding.f's icon and the hint.
        val textColorPrimary = ContextCompat.getColor(context, R.color.community_secondary_text)
        val textColorSecondary = ContextCompat.getColor(context, R.color.search_bar_text_secondary)
        val cardBackgroundColor = ContextCompat.getColor(context, R.color.search_bar_background)
        // Applied as a tint list, so the existing background of binding.d is recoloured rather
        // than replaced.
        val backgroundCardView = ColorStateList.valueOf(cardBackgroundColor)

        binding.d.backgroundTintList = backgroundCardView
        binding.f.setColorFilter(textColorSecondary)
        binding.b.setColorFilter(textColorPrimary)
        binding.c.setHintTextColor(textColorSecondary)
        binding.c.setTextColor(textColorPrimary)
    }

    /** Fully rounded ends for the search field. */
    fun setRoundedCornersStyle() {
        // A new GradientDrawable replaces binding.d's background with a fixed fill and a 20dp
        // corner radius converted to pixels.
        binding.d.background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = 20.dpToPx(context).toFloat()
            setColor(0xFFF0F0F0.toInt())
        }
    }

    /** Lets the screen behind show through the bar. */
    fun setTranslucentBackground() {
        // toInt() turns the Long hex literal into the signed Int ARGB form that setBackgroundColor
        // takes.
        binding.e.setBackgroundColor(0x80FFFFFF.toInt())
    }

    fun hideKeyboard() {
        // Focus is cleared before the keyboard is hidden through this view's window token, so
        // binding.c does not keep input focus afterwards.
        binding.c.clearFocus()
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager
            .hideSoftInputFromWindow(windowToken, 0)
    }

    fun showKeyboard() {
        // Focus goes to binding.c first because showSoftInput asks the input method to show for
        // that same view.
        binding.c.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(binding.c, 0)
    }

    /** Gives the bar its colours; a screen calls it once before use. */
    fun setup() = applyColors()

    /** Empties the search field (the listener hears "") and closes the keyboard. */
    fun clearSearch() {
        // The watcher runs synchronously inside setText, so binding.b is already hidden when
        // hideKeyboard runs.
        binding.c.setText("")
        hideKeyboard()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Programmatic text reaches the listener just as typed text does.
     */
    fun setText(text: String) {
        binding.c.setText(text)
    }
}
