/*
 * Edits a client's medical information: two multi-select spinners list every Injury and
 * ChronicDisease value by its localized name, and four text fields hold injury and disease
 * descriptions and an emergency contact with phone. Each user edit is copied straight into a
 * MedicalInfoPresenter property, while the overridden View methods write values into the widgets.
 * onCreate wires all listeners first, then sets presenter.view and calls initialize. Saving
 * happens only when the save menu item calls saveMedicalInfo. The presenter's subscriptions are
 * cleared on pause, and the screen is logged to analytics on resume.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityEditMedicalInfoBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class EditMedicalInfoActivity : BaseActivity(), MedicalInfoPresenter.View {

    companion object

    /**
     * Inflated on first access, which is the setContentView call in onCreate. NONE skips locking,
     * so the binding must only be touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditMedicalInfoBinding.inflate(layoutInflater) }

    @Inject
    lateinit var presenter: MedicalInfoPresenter

    /**
     * Filled in enum declaration order, so a spinner position equals the index of the matching
     * enum value; onIndicesSelected relies on this to map positions back to values.
     */
    private val injuryNames = ArrayList<String>()
    private val diseaseNames = ArrayList<String>()

    /**
     * Grows one name per addInjurySelection call, and the whole list is resent to the spinner each
     * time. clearSelectedInjuries must run before a fresh round of adds, or earlier names stay
     * selected.
     */
    private val selectedInjuries = ArrayList<String>()
    private val selectedDiseases = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Runs before any line below reads presenter; the listeners only read it when an event
        // fires.
        Injector.obtain(this).inject(this)

        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.setTitle(R.string.medical_info)
        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(toolbar, binding.scrollView))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        for (injury in Injury.values()) {
            this.injuryNames.add(this.getString(injury.nameResId))
        }

        binding.multipleItemSpinnerInjury.setItems(this.injuryNames)
        binding.multipleItemSpinnerInjury.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onItemsSelected(items: List<String>) {
            }

            override fun onSelectionEmpty() {
                // Clears the spinner only when the presenter's list is non-null and empty; a null
                // list leaves the spinner as it is.
                if (presenter.selectedInjuries?.isEmpty() == true) {
                    presenter.view.clearInjurySelection()
                }
            }

            override fun onIndicesSelected(positions: List<Int>) {
                // Keeps the enum values whose index appears in positions. For example, positions
                // [0, 2] select the first and third Injury values. Each call builds a new list
                // that replaces the previous selection.
                presenter.selectedInjuries = ArrayList(Injury.values().filterIndexed { index, _ -> index in positions })
            }
        })
        binding.multipleItemSpinnerInjury.setEmptyText(this.getString(R.string.select_injury))

        for (disease in ChronicDisease.values()) {
            this.diseaseNames.add(this.getString(disease.nameResId))
        }

        binding.multipleItemSpinnerDisease.setItems(this.diseaseNames)
        binding.multipleItemSpinnerDisease.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onItemsSelected(items: List<String>) {
            }

            override fun onSelectionEmpty() {
                if (presenter.selectedDiseases?.isEmpty() == true) {
                    presenter.view.clearDiseaseSelection()
                }
            }

            override fun onIndicesSelected(positions: List<Int>) {
                // Same index-to-enum mapping as the injury spinner, applied to ChronicDisease in
                // declaration order.
                presenter.selectedDiseases = ArrayList(ChronicDisease.values().filterIndexed { index, _ -> index in positions })
            }
        })
        binding.multipleItemSpinnerDisease.setEmptyText(this.getString(R.string.select_disease))

        binding.descriptionInjury.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Fires on every change, including setText from setInjuryDescription, so the
                // presenter also receives text that it wrote itself.
                presenter.injuryDescription = s.toString()
            }
        })
        binding.descriptionDisease.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                presenter.diseaseDescription = s.toString()
            }
        })
        binding.editContact.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                presenter.emergencyContact = s.toString()
            }
        })
        binding.editContactPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                presenter.emergencyContactPhone = s.toString()
            }
        })

        // Assigned before initialize, so any View calls made during initialize land on this
        // activity.
        presenter.view = this
        presenter.initialize()
    }

    override fun setEmergencyContact(emergencyContact: String) {
        binding.editContact.setText(emergencyContact)
    }

    override fun setEmergencyContactPhone(emergencyContactPhone: String) {
        binding.editContactPhone.setText(emergencyContactPhone)
    }

    override fun clearSelectedInjuries() {
        selectedInjuries.clear()
    }

    override fun addInjurySelection(string: String) {
        selectedInjuries.add(string)
        // Passes the accumulated list, not just the new name, so the spinner shows every name
        // added since the last clear.
        binding.multipleItemSpinnerInjury.setSelection(selectedInjuries)
    }

    override fun clearInjurySelection() {
        binding.multipleItemSpinnerInjury.setSelection(ArrayList())
    }

    override fun clearSelectedDiseases() {
        selectedDiseases.clear()
    }

    override fun addDiseaseSelection(information: String) {
        selectedDiseases.add(information)
        binding.multipleItemSpinnerDisease.setSelection(selectedDiseases)
    }

    override fun clearDiseaseSelection() {
        binding.multipleItemSpinnerDisease.setSelection(ArrayList())
    }

    /**
     * shouldAddSpace is not used here. A null description leaves the field empty.
     */
    override fun setInjuryDescription(description: String?, shouldAddSpace: Boolean) {
        binding.descriptionInjury.setText(description)
    }

    override fun setDiseaseDescription(description: String?, shouldAddSpace: Boolean) {
        binding.descriptionDisease.setText(description)
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.menu_save_cancel)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Save consumes the event and returns at once. The home branch calls onBackPressed and
        // still falls through to super.
        if (item.itemId == R.id.menu_save) {
            presenter.saveMedicalInfo()
            return true
        }
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDataReset() {}

    override fun onPause() {
        super.onPause()
        // Drops the presenter's subscriptions whenever the screen leaves the foreground, so
        // results from work started earlier are no longer delivered to this view.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // This makes sure that onPrepareOptionsMenu() gets called again, so that the menu can be updated
        invalidateOptionsMenu()
        // Both calls request a menu rebuild, one through the platform method and one through the
        // support method.
        supportInvalidateOptionsMenu()
        // Logged on every resume, so returning to this screen counts as another view.
        presenter.analyticsInteractor.logScreen(AnalyticsScreen.CLIENT_MEDICAL_INFO)
    }

    override fun finish() {
        // Qualified super call that routes to BaseActivity's finish.
        super<BaseActivity>.finish()
    }
}
