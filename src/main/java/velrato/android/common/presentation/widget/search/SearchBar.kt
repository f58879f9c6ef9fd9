/*
 * A card-shaped search bar that opens and closes with a circular reveal and reports query edits
 * and closing to optional listeners. Init sets the two icon drawables and then injects
 * dependencies through CommonInjector. Only after that does it tint the icons with primaryColor
 * and set elevation with dimensionConverter, because both are lateinit fields filled by the inject
 * call. Text edits in binding.c travel through SearchTextWatcher to the
 * OnQueryTextChangedListener. A click on binding.b empties the query and runs
 * animateVisibility(false), which hides the keyboard and, when the reveal has shrunk, sets the bar
 * GONE and notifies the SearchBarClosedListener.
 */
package velrato.android.common.presentation.widget.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.features.common.databinding.WidgetSearchBarBinding
import javax.inject.Inject
import velrato.android.common.presentation.resource.ResourceRetriever

class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : CardView(context, attrs), View.OnClickListener {

    /**
     * Inflated eagerly with this as parent, so the views exist before init runs; public, so
     * callers can reach them directly.
     */
    val binding = WidgetSearchBarBinding.inflate(LayoutInflater.from(context), this)

    /**
     * These lateinit fields stay unset until the inject call in init, and reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    interface SearchBarClosedListener {
        fun onSearchBarClosed()
    }

    fun interface OnQueryTextChangedListener {
        fun onQueryTextChanged(newText: String?)
    }

    /**
     * Each slot holds a single listener; setting again replaces it, and while null the event is
     * dropped.
     */
    private var onQueryTextChangedListener: OnQueryTextChangedListener? = null
    private var searchBarClosedListener: SearchBarClosedListener? = null

    init {
        // The !! makes construction fail if either drawable resource cannot be loaded.
        val searchClearIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_search_bar_close)!!
        val clearIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_search_bar_search)!!
        // mutate() gives each drawable its own state, so the tint applied below does not recolour
        // other users of the same resource.
        searchClearIcon.mutate()
        clearIcon.mutate()
        binding.b.setImageDrawable(searchClearIcon)
        binding.d.setImageDrawable(clearIcon)

        CommonInjector.viewComponent(this).inject(this)
        searchClearIcon.tintDrawable(primaryColor.resolveColor())
        clearIcon.tintDrawable(primaryColor.resolveColor())

        // Relies on the injected converter, so it has to follow the inject call.
        elevation = dimensionConverter.convertDpToPx(5f).toFloat()

        binding.c.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            true
        }

        // Enter is consumed only on ACTION_DOWN; its ACTION_UP and every other key return false
        // and fall through to the field's default handling.
        binding.c.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                hideKeyboard()
                true
            } else {
                false
            }
        }

        binding.c.addTextChangedListener(SearchTextWatcher(this))

        binding.b.setOnClickListener(this)
    }

    /**
     * Read from binding.c on each access.
     */
    val query: String
        get() = binding.c.text.toString()

    /** Shows a spinner in the bar while a search runs. */
    fun showProgressBar(show: Boolean) {
        // GONE rather than INVISIBLE, so the spinner gives up its space when hidden.
        binding.searchProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnQueryTextChangedListener(queryTextChangedListener: OnQueryTextChangedListener) {
        onQueryTextChangedListener = queryTextChangedListener
    }

    fun setSearchBarClosedListener(searchBarClosedListener: SearchBarClosedListener) {
        this.searchBarClosedListener = searchBarClosedListener
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Opening while already VISIBLE skips the animation and only restores focus and the keyboard.
     */
    fun animateVisibility(animatingOpen: Boolean) {
        if (animatingOpen && visibility == View.VISIBLE) {
            binding.c.requestFocus()
            softKeyboardController.showKeyboard(binding.c)
            return
        }

        // For a bar 1080px wide and 168px high, the reveal is centred 72dp from the left edge and
        // 84px down, and its radius grows from 0 to 1080 when opening or shrinks from 1080 to 0
        // when closing.
        val circleRadius = width
        val xOrigin = dimensionConverter.convertDpToPx(72f)
        val yOrigin = height / 2

        val circularRevealAnim = ViewAnimationUtils.createCircularReveal(
            this,
            xOrigin,
            yOrigin,
            (if (animatingOpen) 0 else circleRadius).toFloat(),
            (if (animatingOpen) circleRadius else 0).toFloat()
        )

        // Opening sets VISIBLE before start, so the reveal shows from its first frame; closing
        // keeps the bar visible until onAnimationEnd hides it and then notifies the closed
        // listener.
        if (animatingOpen) {
            visibility = View.VISIBLE
        } else if (circularRevealAnim != null) {
            circularRevealAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                    searchBarClosedListener?.onSearchBarClosed()
                }
            })
        } else {
            // With no animator the bar is hidden at once, and this branch does not call the closed
            // listener.
            visibility = View.GONE
        }
        circularRevealAnim?.start()

        // Runs right after start rather than at animation end, so on close the keyboard goes away
        // while the reveal is still shrinking.
        if (animatingOpen) {
            binding.c.requestFocus()
            softKeyboardController.showKeyboard(binding.c)
        } else {
            hideKeyboard()
        }
    }

    override fun onClick(view: View) {
        // Emptying the field first makes the watcher report "" to the query listener before the
        // close animation begins.
        if (view === binding.b) {
            binding.c.setText("")
            animateVisibility(false)
        }
    }

    private class SearchTextWatcher internal constructor(val searchBar: SearchBar) :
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
            // Every change is forwarded as a non-null String, including the setText("") from
            // onClick.
            searchBar.onQueryTextChangedListener?.onQueryTextChanged(charSequence.toString())
        }

        override fun afterTextChanged(editable: Editable) {}
    }
}
