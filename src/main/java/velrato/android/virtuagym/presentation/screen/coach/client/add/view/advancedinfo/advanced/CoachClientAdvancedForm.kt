/*
 * Form view that injects its presenter, inflates its own layout and exposes one text field to the
 * presenter as a property. Order matters in init: injection runs first, then the first binding
 * access inflates the layout, and only after that does the field get its filters and focus
 * listener.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.advanced

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import velrato.android.common.extensions.hideKeyboard
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAdvancedPresenter
import velrato.virtuagym.client.android.databinding.WidgetCoachClientAdvancedFormBinding
import javax.inject.Inject

class CoachClientAdvancedForm(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), ClientAdvancedPresenter.View {

    @Inject
    lateinit var presenter: ClientAdvancedPresenter

    /**
     * Inflation attaches the layout to this LinearLayout, and the first access in init triggers
     * it. NONE skips locking, so the binding must be touched from one thread only.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { WidgetCoachClientAdvancedFormBinding.inflate(LayoutInflater.from(context),
            this, true) }

    init {
        Injector.obtain(this).inject(this)

        // setFilters replaces any filters set in the layout. Typed text passes the no-emoji filter
        // and is capped at 50 characters.
        binding.durationCoachingInMonths.setFilters(arrayOf<InputFilter>(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(50))
        )
        // Leaving the field closes the keyboard that typing in it opened.
        binding.durationCoachingInMonths.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) hideKeyboard()
        }
        // Fails early when the presenter was not injected.
        presenter
    }

    /**
     * ownMemberId is read from and written to the durationCoachingInMonths field as plain text.
     */
    override var ownMemberId: String
        get() = binding.durationCoachingInMonths.text.toString()
        set(value) {
            binding.durationCoachingInMonths.setText(value)
        }
}
