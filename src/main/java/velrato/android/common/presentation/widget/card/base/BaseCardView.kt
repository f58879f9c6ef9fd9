package velrato.android.common.presentation.widget.card.base

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import velrato.android.common.R

/**
 * A card with an optional title row (title and an action button) above the content that a
 * subclass sets with setContentView. The whole card can be made clickable.
 */
open class BaseCardView(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context!!, attrs) {

    constructor(context: Context?) : this(context, null)

    private val cardView = CardView(context!!).apply {
        id = R.id.root_card_view
        radius = dp(8f)
        cardElevation = dp(2f)
        useCompatPadding = true
    }
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        visibility = View.GONE
    }
    private val actionButton = TextView(context).apply {
        gravity = Gravity.END
        visibility = View.GONE
    }
    private val contentFrame = FrameLayout(context!!)

    init {
        val padding = dp(16f).toInt()
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, padding, padding, 0)
            addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(actionButton, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            addView(contentFrame)
        }
        cardView.addView(column)
        addView(cardView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var title: String?
        get() = titleView.text?.toString()
        set(value) {
            titleView.text = value
            titleView.visibility = if (isTitleVisible()) View.VISIBLE else View.GONE
        }

    /** The title row shows once a title is set; a subclass may keep it always shown. */
    open fun isTitleVisible(): Boolean = !titleView.text.isNullOrEmpty()

    fun setTitle(text: String, listener: (() -> Unit)? = null) {
        title = text
        titleView.setOnClickListener(listener?.let { l -> OnClickListener { l() } })
    }

    fun setActionButton(label: String, listener: () -> Unit) {
        actionButton.text = label
        actionButton.visibility = View.VISIBLE
        actionButton.setOnClickListener { listener() }
    }

    fun setContentView(view: View) {
        contentFrame.removeAllViews()
        contentFrame.addView(view)
    }

    fun setCardClickListener(listener: () -> Unit) {
        cardView.setOnClickListener { listener() }
    }

    /** The card takes no more clicks. */
    fun deactivate() {
        cardView.setOnClickListener(null)
        cardView.isClickable = false
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    interface OnOverflowItemClickListener {
        fun onItemClicked(position: Int)
    }

    /** Opens a list of the given items; the chosen index goes to the listener. */
    class OnOverflowClickListener(val items: Array<String>, val listener: OnOverflowItemClickListener) : OnClickListener {
        override fun onClick(view: View) {
            AlertDialog.Builder(view.context).setItems(items, OverflowDialogClickListener(this)).show()
        }
    }
}
