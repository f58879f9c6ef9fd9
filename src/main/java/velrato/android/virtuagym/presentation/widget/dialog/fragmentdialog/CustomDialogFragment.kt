/*
 * Draws a dialog as an overlay inside the fragment's own view: a card with a title, an optional
 * content view and up to three buttons, over a clickable outside field. Callers set listener and
 * configure the title, content and buttons through the setters. They then call show, which fades
 * in the outside field and scales the card up. hide scales the card down and reports dialogClosed
 * once that animation ends. Each button click calls its listener method first and then the
 * caller's extra action.
 */
package velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.FragmentDialogBaseBinding
import kotlin.LazyThreadSafetyMode

abstract class CustomDialogFragment : Fragment() {
    companion object {
        private const val HIDE_ANIMATION_DURATION_MILLIS = 150L
        private const val SHOW_ANIMATION_DURATION_MILLIS = 400L

        /** A click on a button of the dialog runs its action. */
        fun handleButtonClick(action: () -> Unit, v: View) = action()
    }

    /**
     * Must be set before any button is clicked or hide runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    /**
     * Inflated on first access, so setters may run before onCreateView, which returns this same
     * root; NONE skips locking, so use it from the main thread only.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentDialogBaseBinding.inflate(layoutInflater)
    }

    fun setTitle(@StringRes textId: Int) {
        binding.txtTitle.setText(textId)
    }

    fun setTitle(titleText: String) {
        binding.txtTitle.setText(titleText)
    }

    fun getDialogView(): ConstraintLayout {
        return binding.customDialog
    }

    private fun initOutsideField() {
        binding.outsideTouchField.setOnClickListener {
            hide()
        }
    }

    private fun inject() {
        Injector.getFragmentComponent(this)
    }

    fun hide() {
        // Stops any animation still running on the card, such as one started by show, before the
        // shrink starts.
        binding.customDialog.clearAnimation()
        binding.outsideTouchField.fadeOut(HIDE_ANIMATION_DURATION_MILLIS)
        // Shrinks the card from full size to 75 percent around its centre; fillAfter keeps that
        // size until onAnimationEnd clears it.
        val scaleAnimation = ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = HIDE_ANIMATION_DURATION_MILLIS
        scaleAnimation.fillAfter = true
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                binding.customDialog.clearAnimation()
                binding.outsideTouchField.hide()
                listener.dialogClosed()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        binding.customDialog.animation = scaleAnimation
        scaleAnimation.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inject()
        // Installs the default hide-on-click for the outside field, so an action set through
        // setOutsideFieldListener before this point is replaced.
        initOutsideField()
    }

    fun setContentView(contentView: View) {
        binding.customDialog.addView(contentView)
        // The cast needs contentView to already carry ConstraintLayout.LayoutParams; the
        // constraints place it between the bottom of the title and the top of the neutral button.
        val layoutParams = contentView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToBottom = binding.txtTitle.id
        layoutParams.bottomToTop = binding.neutralButton.id
        contentView.layoutParams = layoutParams
    }

    fun setNegativeButton(buttonText: String, extraAction: () -> Unit) {
        binding.negativeButton.show()
        binding.negativeButton.text = buttonText
        binding.negativeButton.setOnClickListener {
            listener.onNegativeClicked()
            extraAction()
        }
    }

    fun setNeutralButton(buttonText: String, extraAction: () -> Unit) {
        binding.neutralButton.show()
        binding.neutralButton.text = buttonText
        binding.neutralButton.setOnClickListener {
            listener.onNeutralClicked()
            extraAction()
        }
    }

    // Replaces the default hide-on-outside-click behaviour.
    fun setOutsideFieldListener(action: () -> Unit) {
        binding.outsideTouchField.setOnClickListener {
            action()
        }
    }

    fun setPositiveButton(buttonText: String, extraAction: () -> Unit) {
        binding.positiveButton.show()
        binding.positiveButton.text = buttonText
        binding.positiveButton.setOnClickListener {
            listener.onPositiveClicked()
            extraAction()
        }
    }

    fun show() {
        binding.outsideTouchField.fadeIn(200L)
        // The outside field fades in over 200 ms while the card scales from 0 to full size over
        // 400 ms; the overshoot interpolator, with tension 1.2, briefly grows the card past full
        // size before it settles.
        val scaleAnimation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.interpolator = OvershootInterpolator(1.2f)
        scaleAnimation.duration = SHOW_ANIMATION_DURATION_MILLIS
        scaleAnimation.fillAfter = true
        binding.customDialog.animation = scaleAnimation
        scaleAnimation.start()
    }

    interface Listener {
        fun dialogClosed()
        fun onNegativeClicked()
        fun onNeutralClicked()
        fun onPositiveClicked()
    }
}
