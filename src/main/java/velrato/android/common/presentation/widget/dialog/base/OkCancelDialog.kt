/*
 * Adds OK and Cancel buttons to the base dialog. setupTitle, run once in onCreate, finds both
 * buttons, tints them with the accent color, swaps in any custom texts and wires their clicks to
 * one listener. That listener is reachable as listener, as dialogListener or through setListener.
 */
package velrato.android.common.presentation.widget.dialog.base

import android.app.Dialog
import android.content.Context
import android.widget.Button
import velrato.android.features.common.R

abstract class OkCancelDialog(context: Context?) :
    BrandAwareBaseDialog(context) {
    var listener: Listener? = null
        /**
         * The JVM name keeps the generated setter apart from the setListener method, whose
         * signature would otherwise clash.
         */
        @JvmName("assignListener") set

    /** Kotlin callers set the listener under its Java setter name too. */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    /**
     * These texts are read only in onCreate, so set them before the first show. Null or empty
     * keeps the layout's text.
     */
    var okButtonText: String? = null
    var cancelButtonText: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_ok_cancel
    }

    override fun setupTitle() {
        super.setupTitle()
        positiveButton = requireViewById(R.id.ok)
        negativeButton = requireViewById(R.id.cancel)
        applyButtonTextColors()
        if (!okButtonText.isNullOrEmpty()) {
            positiveButton.text = okButtonText
        }
        if (!cancelButtonText.isNullOrEmpty()) {
            negativeButton.text = cancelButtonText
        }
        setupPositiveButton()
        // With a listener, Cancel only calls it and the listener decides whether to close. Without
        // one, the dialog cancels.
        negativeButton.setOnClickListener {
            listener?.onCancelClicked(this)

            if (listener == null) {
                cancel()
            }
        }
    }

    open fun applyButtonTextColors() {
        positiveButton.setTextColor(accentColor.resolveColor())
        negativeButton.setTextColor(accentColor.resolveColor())
    }

    open fun setupPositiveButton() {
        // With no listener, the OK button does nothing.
        positiveButton.setOnClickListener {
            listener?.onOkClicked(this)
        }
    }

    var dialogListener: Listener?
        get() = listener
        set(value) {
            listener = value
        }

    interface Listener {
        fun onOkClicked(dialog: Dialog?)

        fun onCancelClicked(dialog: Dialog?)
    }
}
