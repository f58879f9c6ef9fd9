/*
 * Bank detail form that injects its presenter and registers itself as the presenter's view, so the
 * presenter can push IBAN results and read or write the four field properties. init must inject
 * before assigning presenter.view, and the first binding access inflates the layout into this
 * view. Three setters write their field at once with hint animation suppressed. The bicCode setter
 * instead posts a delayed runnable. The IBAN result methods also post work to the account number
 * field's queue rather than acting inline.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import coach.client.bankform.BankFormFocusListener
import coach.client.bankform.VideoLifecycleObserver
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.virtuagym.client.android.databinding.WidgetCoachClientBankFormBinding
import javax.inject.Inject
import runnable.ClubFinderPostedRunnable

class CoachClientBankForm(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), ClientBankInfoPresenter.View {

    @Inject
    lateinit var presenter: ClientBankInfoPresenter

    /**
     * Inflated into this layout on first access, which happens in init when the filters are
     * applied.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { WidgetCoachClientBankFormBinding.inflate(LayoutInflater.from(context),
            this, true) }

    /**
     * Optional callback held by the form; it stays null until a caller assigns one.
     */
    var bankDetailFocusListener: (() -> Unit)? = null

    init {
        Injector.obtain(this).inject(this)

        // The account number uses the BANK_ACCOUNT filter with a 50-character cap. The holder and
        // place fields allow 255 characters, and the BIC field allows 50.
        binding.accountNumber.setFilters(arrayOf(
            CustomInputFilter(InputFilterType.BANK_ACCOUNT),
            InputFilter.LengthFilter(50))
        )
        binding.accountHolder.setFilters(arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(255))
        )
        binding.holderPlace.setFilters(arrayOf(
            CustomInputFilter(InputFilterType.NO_EMOJI),
            InputFilter.LengthFilter(255))
        )
        binding.bicCode.setFilters(
            arrayOf(
                CustomInputFilter(InputFilterType.NO_EMOJI),
                InputFilter.LengthFilter(50))
        )
        binding.accountNumber.onFocusChangeListener = BankFormFocusListener(this, 0)
        // The remaining bank detail fields share one listener instance.
        val detailFocusListener = BankFormFocusListener(this, 1)
        binding.accountHolder.onFocusChangeListener = detailFocusListener
        binding.holderPlace.onFocusChangeListener = detailFocusListener
        binding.bicCode.onFocusChangeListener = detailFocusListener
        // presenter must already be injected by the call above, or this lateinit access throws.
        presenter.view = this
    }

    companion object {
        /**
         * Companion helpers take the form explicitly and can still reach its private binding. Hint
         * animation is off during setText so the label jumps into place without animating.
         */
        fun setBicCodeText(form: CoachClientBankForm, bicCode: String) {
            form.binding.bicCodeLayout.isHintAnimationEnabled = false
            form.binding.bicCode.setText(bicCode)
            form.binding.bicCodeLayout.isHintAnimationEnabled = true
        }

        fun clearAccountNumberErrorOnField(form: CoachClientBankForm) {
            form.binding.accountNumber.error = null
        }

        fun showAccountNumberErrorOnField(form: CoachClientBankForm) {
            form.binding.accountNumber.error = form.context.getString(R.string.coach_client_iban_invalid)
        }
    }

    override fun showValidIban() {
        // Posting defers the work until after the current message on the UI thread instead of
        // running it inside the presenter's call.
        binding.accountNumber.post(VideoLifecycleObserver(this, 0))
    }

    override fun showInvalidIban() {
        binding.accountNumber.post(VideoLifecycleObserver(this, 1))
    }

    override var accountHolder: String
        get() = binding.accountHolder.text.toString()
        set(value) {
            // Animation is disabled only around setText, so filling the field from code does not
            // animate the floating label, while typing by the user still does.
            binding.accountHolderLayout.isHintAnimationEnabled = false
            binding.accountHolder.setText(value)
            binding.accountHolderLayout.isHintAnimationEnabled = true
        }

    override var accountNumber: String
        get() = binding.accountNumber.text.toString()
        set(value) {
            binding.accountNumberLayout.isHintAnimationEnabled = false
            binding.accountNumber.setText(value)
            binding.accountNumberLayout.isHintAnimationEnabled = true
        }

    override var bicCode: String
        get() = binding.bicCode.text.toString()
        set(value) {
            // This setter writes nothing immediately. The runnable runs about 100 ms later, so
            // reading bicCode right after setting it still returns the old text.
            binding.bicCode.postDelayed(ClubFinderPostedRunnable(17, this, value), 100)
        }

    override var holderPlace: String
        get() = binding.holderPlace.text.toString()
        set(value) {
            binding.holderPlaceLayout.isHintAnimationEnabled = false
            binding.holderPlace.setText(value)
            binding.holderPlaceLayout.isHintAnimationEnabled = true
        }
}
