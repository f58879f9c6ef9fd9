/*
 * Shows one client's medical details inside a card: injuries and chronic diseases as tag rows plus
 * descriptions, and an emergency contact name and phone. MedicalInfoPresenter drives the card.
 * initView builds the layout, sends edit and phone clicks to the presenter, and then registers the
 * card as the presenter's view. The presenter then calls back into the show, set and clear
 * methods, which only toggle visibility, text and styling on the shared binding. clearData asks
 * the presenter to load again. Removing a child view clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import velrato.android.common.domain.branding.AccentColor
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.addTags
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetMedicalCardBinding
import javax.inject.Inject

/**
 * View for the medical card for a single user, shown by a Coach in the Coach Detail views.
 */
class MedicalCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), MedicalInfoPresenter.View {

    /**
     * Filled in by injectDependencies, so it must run before initView or any click reaches the
     * presenter, otherwise the lateinit access throws.
     */
    @Inject
    lateinit var presenter: MedicalInfoPresenter

    /**
     * Assigned only in initView, so every view callback must come after initView.
     */
    lateinit var binding: WidgetMedicalCardBinding

    /**
     * This runs when any child of the card is removed, not only when the card itself is detached,
     * and each time it clears the presenter's subscriptions.
     */
    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        presenter.subscriptionHandler.clear()
    }

    override fun isEditable() = true

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun onPresenterAttached() = Unit

    override fun initView() {
        setTitle(resources.getString(R.string.medical_info))

        // The layout is inflated without a parent; setContentView places its root into the card.
        val contentView = LayoutInflater.from(context).inflate(R.layout.widget_medical_card, null, false)

        binding = WidgetMedicalCardBinding.bind(contentView)
        setContentView(binding.root)

        val label = resources.getString(R.string.edit)
        setActionButton(label) { presenter.onEditClicked() }

        binding.emergencyContactPhone.setOnClickListener { presenter.onEmergencyContactPhoneClicked() }

        // The view is registered last, so any presenter callback that follows already finds the
        // binding and the click handlers in place.
        presenter.view = this
    }

    /** Reloads the client's medical information, after a sync or when the tab shows again. */
    fun clearData() = presenter.initialize()

    override fun showInjuries(injuries: String) {
        val dividerDrawableHorizontal = ContextCompat.getDrawable(context, R.drawable.flex_box_divider)
        binding.injuriesHolder.dividerDrawable = dividerDrawableHorizontal
        binding.injuriesHolder.addTags(injuries)
        binding.injuriesHolder.show()
    }

    /**
     * No other method in this class makes the name or phone visible again.
     */
    override fun showNoEmergencyContact() {
        binding.emergencyContactName.hide()
        binding.emergencyContactPhone.hide()
        binding.noEmergencyContactMessage.text = resources.getString(R.string.no_emergency_contact)
        binding.noEmergencyContactMessage.show()
    }

    override fun setInjuriesDescription(description: String?, editable: Boolean) {
        // Null or empty text has two outcomes. In edit mode the field is hidden; otherwise it
        // shows an italic placeholder.
        if (description.isNullOrEmpty()) {
            if (editable) {
                binding.injuriesDescription.hide()
            } else {
                val text = resources.getString(R.string.no_injuries)
                // Passing a null typeface with ITALIC selects the default family in italic, unlike
                // the chronic disease field, which keeps its current family.
                binding.injuriesDescription.setTypeface(null, Typeface.ITALIC)
                binding.injuriesDescription.text = text
                binding.injuriesDescription.show()
            }
        } else {
            // The style is reset here because an earlier placeholder may have left the field
            // italic.
            binding.injuriesDescription.setTypeface(null, Typeface.NORMAL)
            binding.injuriesDescription.text = description
            binding.injuriesDescription.show()
        }
    }

    override fun setChronicDiseaseDescription(description: String?, editable: Boolean) {
        if (description.isNullOrEmpty()) {
            if (editable) {
                binding.chronicDiseaseDescription.hide()
            } else {
                val text = resources.getString(R.string.none_indicated)
                binding.chronicDiseaseDescription.setTypeface(binding.chronicDiseaseDescription.typeface, Typeface.ITALIC)
                binding.chronicDiseaseDescription.text = text
                binding.chronicDiseaseDescription.show()
            }
        } else {
            binding.chronicDiseaseDescription.setTypeface(binding.chronicDiseaseDescription.typeface, Typeface.NORMAL)
            binding.chronicDiseaseDescription.text = description
            binding.chronicDiseaseDescription.show()
        }
    }

    /**
     * Grey hint text replaces the number; setEmergencyContactPhone later brings back the accent
     * colour.
     */
    override fun showEmergencyContactPhoneHint() {
        @ColorInt val greyColor = ContextCompat.getColor(context, R.color.text_grey_dark)
        binding.emergencyContactPhone.setTextColor(greyColor)
        binding.emergencyContactPhone.text = resources.getString(R.string.add_an_emergency_contact)
    }

    override fun showChronicDiseases(chronicDiseases: String) {
        binding.chronicDiseaseHolder.addTags(chronicDiseases)
        binding.chronicDiseaseHolder.show()
    }

    override fun onPresenterDetached() = Unit

    override fun finish() = Unit

    /**
     * Removes every tag view, so the next showInjuries call starts from an empty holder.
     */
    override fun clearInjuries() {
        binding.injuriesHolder.removeAllViews()
        binding.injuriesHolder.hide()
    }

    override fun clearChronicDiseases() {
        binding.chronicDiseaseHolder.removeAllViews()
        binding.chronicDiseaseHolder.hide()
    }

    override fun clearEmergencyContact() {
        // Only the name gets the "-" placeholder; the phone text is left as it was.
        binding.emergencyContactName.text = "-"
    }

    override fun setEmergencyContact(emergencyContact: String) {
        binding.emergencyContactName.text = emergencyContact
    }

    override fun hideProgress() = Unit

    override fun setEmergencyContactPhone(emergencyContactPhone: String) {
        // accentColor supplies the card's branding colour, so the tappable number matches the
        // theme.
        @ColorInt val blue = accentColor.resolveColor()
        binding.emergencyContactPhone.setTextColor(blue)

        val spanned = SpannableString(emergencyContactPhone)
        // The span covers the whole string; for a 10-character number that is 0 to 10, which
        // underlines every character.
        spanned.setSpan(UnderlineSpan(), 0, spanned.length, 0)
        binding.emergencyContactPhone.text = spanned
    }
}
