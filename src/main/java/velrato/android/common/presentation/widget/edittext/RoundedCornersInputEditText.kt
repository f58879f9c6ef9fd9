/*
 * Wraps an inflated input layout in a ConstraintLayout that carries a title, an info icon, a
 * mandatory message and an error state around an InputTypedEditText. The constructor reads
 * styleable attributes into private fields, injects dependencies and then pushes those fields into
 * the bound child views. The mandatory message and the error views take turns: updateErrorMessage
 * hides the mandatory message and widens the end padding, while clearError hides the error views,
 * shows the mandatory message again and restores the default padding. The info and mandatoryText
 * fields keep their values, so the update methods can be called again to re-apply them.
 */
package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import velrato.android.common.extensions.getStyleable
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.common.R
import velrato.android.features.common.databinding.WidgetRoundedCornersInputEditTextBinding

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class RoundedCornersInputEditText : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Only this two-argument constructor exists, so the view is meant to be inflated from XML
        // and always has attributes to read.
        init(attrs)
    }

    // Inflates the layout and attaches it to this view.
    private val binding: WidgetRoundedCornersInputEditTextBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Passing this as parent with attachToRoot true adds the inflated children straight into
        // this layout. NONE skips locking, so the first access must not race with another thread.
        WidgetRoundedCornersInputEditTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var title: String? = null
    private var info: String? = null
    private var textColor: Int? = null
    private var hintTextColor: Int? = null
    private var backgroundTint: Int? = null
    private var hint: String? = null
    private var mandatoryText: String? = null
    /**
     * Stays null unless setErrorText is called; while it is null, updateErrorMessage shows only
     * the error line and icon.
     */
    private var errorText: String? = null
    private var titleColor: Int? = null

    /**
     * Filled by the CommonInjector call in init and used only when the info icon is clicked.
     */
    @Inject
    lateinit var dialogFactory: DialogFactory

    private fun init(attrs: AttributeSet) {
        attrs.getStyleable(context, R.styleable.RoundedCornersInputEditText) {
            // These defaults are passed to every getColor call below, so the colour fields always
            // end up non-null and the ?.let blocks later in init always run.
            val defaultTitleColor = ContextCompat.getColor(context, R.color.black_87)
            val defaultTextColor = ContextCompat.getColor(context, R.color.body_boost_tone)
            val defaultHintTextColor = ContextCompat.getColor(context, R.color.black_87)
            val defaultBackgroundTint = ContextCompat.getColor(context, R.color.common_black54)

            title = getString(R.styleable.RoundedCornersInputEditText_text_input_title)
            titleColor = getColor(R.styleable.RoundedCornersInputEditText_text_input_title_text_color, defaultTitleColor)
            info = getString(R.styleable.RoundedCornersInputEditText_text_input_info_text)
            hint = getString(R.styleable.RoundedCornersInputEditText_input_hint)
            mandatoryText = getString(R.styleable.RoundedCornersInputEditText_input_mandatory_message)
            textColor = getColor(R.styleable.RoundedCornersInputEditText_text_input_text_color, defaultTextColor)
            hintTextColor = getColor(R.styleable.RoundedCornersInputEditText_input_hint_color, defaultHintTextColor)
            backgroundTint = getColor(R.styleable.RoundedCornersInputEditText_input_background_tint, defaultBackgroundTint)
        }

        // Injection runs before updateInfo wires the info icon's click listener to dialogFactory.
        CommonInjector.viewComponent(this).inject(this)

        if (title != null) {
            binding.title.apply {
                text = title
                show()
            }
        }
        titleColor?.let { binding.title.setTextColor(it) }
        textColor?.let { binding.editTextInput.setTextColor(it) }
        hintTextColor?.let { binding.editTextInput.setHintTextColor(it) }
        // mutate gives this view its own drawable state, so the tint does not change other views
        // that share the same background drawable.
        backgroundTint?.let { tintColor ->
            binding.editTextInput.background.mutate().apply { tintDrawable(tintColor) }
        }

        updateInfo()

        hint?.let { binding.editTextInput.hint = it }

        updateMandatoryMessage()

        binding.editTextInput.setSingleLine(true)
    }

    val editText: InputTypedEditText get() = binding.editTextInput

    var inputText: String
        get() = binding.editTextInput.text.toString()
        set(text) {
            binding.editTextInput.setText(text)
        }

    var infoText: String
        get() = info.orEmpty()
        set(text) {
            this.info = text
            updateInfo()
        }

    /**
     * getDimension returns pixels, and toInt drops the fraction. For example, with margin_small at
     * 8 and margin_huge at 32, true gives 8 + (32 + 8) = 48 and false gives 8. Only the end
     * padding changes; left, top and bottom keep their current values.
     */
    fun updateEndPadding(shouldUpdate: Boolean) {
        val defaultPadding = resources.getDimension(R.dimen.margin_small)
        val errorEndPadding = if (shouldUpdate) {
            val errorPadding = resources.getDimension(R.dimen.margin_huge)
            defaultPadding + (errorPadding + defaultPadding)
        } else {
            defaultPadding
        }
        binding.editTextInput.setPadding(binding.editTextInput.paddingLeft, binding.editTextInput.paddingTop, errorEndPadding.toInt(), binding.editTextInput.paddingBottom)

    }

    /**
     * Resets errorText so a later updateErrorMessage call shows no message text unless
     * setErrorText runs again.
     */
    fun clearError() {
        errorText = null
        binding.errorLine.hide()
        binding.errorIcon.hide()
        binding.errorMessage.hide()
        updateMandatoryMessage()
        updateEndPadding(false)
    }

    /**
     * This only shows the message. When mandatoryText is null the view is left as it was, so a
     * message that is already visible is never hidden here.
     */
    fun updateMandatoryMessage() {
        mandatoryText?.let {
            binding.mandatoryMessage.text = it
            binding.mandatoryMessage.show()
        }
    }

    /**
     * The error line and icon are shown whether or not errorText is set, and the mandatory message
     * is hidden in both cases.
     */
    fun updateErrorMessage() {
        binding.errorLine.show()
        binding.errorIcon.show()
        binding.mandatoryMessage.hide()
        if (errorText != null) {
            binding.errorMessage.setText(errorText!!)
            binding.errorMessage.show()
        } else {
            binding.errorMessage.hide()
        }
        updateEndPadding(true)
    }

    fun setErrorText(@StringRes textId: Int) {
        this.errorText = resources.getString(textId)
        updateErrorMessage()
    }

    fun setMandatoryText(@StringRes textId: Int) {
        mandatoryText = resources.getString(textId)
        updateMandatoryMessage()
    }

    /** The mandatory text, set without showing it (as while an error is shown). */
    var mandatoryMessage: String?
        get() = mandatoryText
        set(text) {
            mandatoryText = text
        }

    fun setMandatoryText(text: String) {
        mandatoryText = text
        updateMandatoryMessage()
    }

    /**
     * An empty or null info leaves the icon as it is. Each call installs a new listener, and info
     * is read when the click happens, so a later infoText change is reflected in the dialog.
     */
    fun updateInfo() {
        if (!info.isNullOrEmpty()) {
            binding.infoIcon.apply {
                show()
                postToParent()
                setThrottledClickListener { dialogFactory.createMessageDialog(info!!).show() }
            }
        }
    }

    fun setInputFilters(inputFilters: Array<InputFilter>) {
        binding.editTextInput.setInputFilters(inputFilters)
    }

    /**
     * Only PASSWORD also sets a masking transformation and resets the typeface. Any value not
     * listed leaves the current input type unchanged.
     */
    fun setInputTypes(inputType: InputTypedEditText.CustomInputType) {
        with(binding.editTextInput) {
            when (inputType) {
                InputTypedEditText.CustomInputType.EMAIL -> {
                    setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                }
                InputTypedEditText.CustomInputType.PASSWORD -> {
                    setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    transformationMethod = PasswordTransformationMethod.getInstance()
                    typeface = Typeface.DEFAULT
                }
                InputTypedEditText.CustomInputType.NUMBERS -> {
                    setInputType(InputType.TYPE_CLASS_NUMBER)
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    fun setOnActionDoneListener(listener: InputTypedEditText.OnActionDoneListener) {
        binding.editTextInput.setActionDoneListener(listener)
    }
}
