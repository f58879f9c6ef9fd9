/*
 * Lets a coach edit a professional profile (picture, names, date, job title, description, skills,
 * products, email, phone field and link) and acts as the presenter's View. The presenter reads
 * field text through the getters here and pushes values, errors and dialogs back through the
 * setters. onCreate injects dependencies, wires the listeners, makes itself presenter.view, then
 * fills the fields either from a CoachProfile decoded from the intent's JSON extra or from
 * UserDetails. Skills and products live in presenter lists that the listeners here change
 * directly. Product rows are kept in the same order as presenter.products, inserted before the
 * last child of productsLinearLayout.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.transition.TransitionManager
import com.google.gson.Gson
import com.squareup.picasso.Callback
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.feedback.DialogOptionClickListener
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter.ProfessionalProfileEditorPresenter
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.android.virtuagym.presentation.widget.dialog.coachfinder.AddEditProductDialog
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityProfessionalProfileEditorBinding
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * Class that provides an interface to change the professional profile information
 */
class ProfessionalProfileEditorActivity : BaseActivity(), ProfessionalProfileEditorPresenter.View {
    @Inject
    lateinit var presenter: ProfessionalProfileEditorPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Display names in CoachSkill.values() order, so spinner index i always stands for
     * CoachSkill.values()[i]; onIndicesSelected depends on this order.
     */
    val skillNames = ArrayList<String>()
    var loadingDialog: LoadingDialog? = null
    /**
     * Inflated on first access, which is the setContentView call; NONE skips the locking that only
     * matters if the binding is read from more than one thread.
     */
    val binding: ActivityProfessionalProfileEditorBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityProfessionalProfileEditorBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Runs after setContentView but before keyboardHelper and every listener, since those use
        // injected fields.
        Injector.getActivityComponent(this).inject(this)

        keyboardHelper.setup(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)

        supportActionBar?.title = getString(R.string.coach_finder_professional_profile_title)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        UIExtensionsUtils.applyWindowInsetsPaddingToLayout(binding.coachProfileContentHolder)

        // Set character limits and other input filters
        binding.firstNameEditText.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(50))
        binding.lastNameEditText.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(50))
        binding.roleEditText.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(40))
        binding.descriptionEditText.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(3000))
        binding.emailEditText.filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60))
        // The phone field gets only a length cap, with no CustomInputFilter. LengthFilter
        // truncates what would go past the limit, so pasting 50 characters here keeps 42.
        binding.phoneEditText.filters = arrayOf(InputFilter.LengthFilter(42))
        binding.linkEditText.filters = arrayOf(CustomInputFilter(InputFilterType.NO_EMOJI), InputFilter.LengthFilter(100))

        // Populate Skill dropdown options
        for (skill in CoachSkill.values()) {
            skillNames.add(resources.getString(skill.nameResId))
        }
        binding.skillSpinner.setItems(skillNames)
        binding.skillSpinner.listener = object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            override fun onItemsChanged(strings: List<String>) {}
            // Rebuilds presenter.skills from scratch on every change. For example, indices [2, 0]
            // yield values()[0] then values()[2], in enum order rather than selection order.
            override fun onIndicesSelected(indices: List<Int>) {
                presenter.skills = ArrayList()
                if (indices.isNotEmpty()) {
                    for ((i, skill) in CoachSkill.values().withIndex()) {
                        if (indices.contains(i)) {
                            presenter.skills.add(skill)
                        }
                    }
                }

                // When nothing matched, the spinner selection is cleared too, so the view and
                // presenter.skills agree.
                if (presenter.skills.isEmpty()) {
                    presenter.view.clearSkills()
                }
            }

            // Only clears the spinner when presenter.skills is already empty; it never empties the
            // list itself.
            override fun onSelectionEmpty() {
                if (presenter.skills.isEmpty()) {
                    presenter.view.clearSkills()
                }
            }
        }
        binding.skillSpinner.setEmptyText(getString(R.string.coach_finder_professional_profile_hint_skill))

        binding.profilePicture.setOnClickListener {
            presenter.pickImage()
        }
        val dateClickListener = View.OnClickListener {
            presenter.pickDate()
        }
        // The date field opens a picker instead of the keyboard. Both a click and gaining focus
        // call pickDate.
        binding.dateEditText.showSoftInputOnFocus = false
        binding.dateEditText.setOnClickListener(dateClickListener)
        binding.dateEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                presenter.pickDate()
            }
        }
        binding.addProductButton.setOnClickListener {
            presenter.addProduct()
        }

        // Must be set before the setup below, which calls through presenter.view rather than this.
        presenter.view = this

        // A null result means the intent carried no profile, so the fields start from UserDetails
        // instead.
        val coachProfile = getCoachProfile()
        presenter.coachProfile = coachProfile
        if (coachProfile != null) {
            // Autofill from CoachProfile if it has been set before
            presenter.profileImageUrl = coachProfile.thumbId
            presenter.view.setProfileImage(coachProfile.thumbId)

            presenter.view.setFirstName(coachProfile.firstName)
            presenter.view.setLastName(coachProfile.lastName)

            presenter.prepare()
            // In both branches the date comes from UserDetails, not from the CoachProfile.
            val calendar = Timestamp.toCalendar(UserDetails.getDateTimestamp())

            presenter.setDate(calendar)
            presenter.view.setJobTitle(coachProfile.jobTitle)
            presenter.view.setDescription(coachProfile.bio)
            val skills = coachProfile.skills
            // Copying into a new ArrayList lets spinner edits replace or change presenter.skills
            // without touching coachProfile.skills.
            presenter.skills = ArrayList(skills)
            if (skills.isEmpty()) {
                presenter.view.clearSkills()
            } else {
                val skillsStr = ArrayList<String>()
                for (skill in skills) {
                    // setSkills matches by display string, so these names must equal the ones
                    // placed in skillNames.
                    skillsStr.add(presenter.resourceRetriever.getString(skill.nameResId))
                }
                presenter.view.setSkills(skillsStr)
            }

            val products = coachProfile.products
            // Rows are added in list order, so row i shows presenter.products[i]; onRemoveClick
            // relies on this.
            presenter.products = ArrayList(products)
            for (product in products) {
                presenter.view.addProductView(product)
            }

            presenter.view.setEmail(coachProfile.email)
            // The phone value goes into phoneEditText through setCompany, and getCompany reads the
            // same field back.
            val company = coachProfile.phone
            presenter.view.setCompany(company)
            presenter.view.setWebsite(coachProfile.link)
        } else {
            presenter.prepare()
            presenter.profileImageUrl = UserDetails.getAvatarUrl()
            presenter.view.setProfileImage(presenter.profileImageUrl)

            // Autofill names and date from UserDetails
            presenter.prepare()
            presenter.view.setFirstName(UserDetails.getFirstName())
            presenter.prepare()
            presenter.view.setLastName(UserDetails.getLastName())
            presenter.prepare()
            val calendar = Timestamp.toCalendar(UserDetails.getDateTimestamp())
            presenter.setDate(calendar)
            // A new profile starts with no skill selected.
            presenter.view.clearSkills()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolbar.inflateMenu(R.menu.activity_professional_profile_finish_menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Saving is delegated to the presenter; returning true marks the item handled.
        if (item.itemId == R.id.finish_profile) {
            presenter.save()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Drops presenter.subscriptions on every pause; onResume does not restart them and only
        // logs the screen view.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from the image picker or other activities.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.COACH_PROFILE_EDITOR)
    }

    override fun getFirstName(): String {
        return binding.firstNameEditText.text.toString()
    }

    override fun setFirstName(firstName: String) {
        binding.firstNameEditText.setText(firstName)
    }

    override fun getLastName(): String {
        return binding.lastNameEditText.text.toString()
    }

    override fun setLastName(lastName: String) {
        binding.lastNameEditText.setText(lastName)
    }

    override fun getJobTitle(): String {
        return binding.roleEditText.text.toString()
    }

    override fun setJobTitle(jobTitle: String) {
        binding.roleEditText.setText(jobTitle)
    }

    override fun getDescription(): String {
        return binding.descriptionEditText.text.toString()
    }


    /**
     * A null description shows as an empty field, since TextView.setText(null) sets empty text.
     */
    override fun setDescription(description: String?) {
        binding.descriptionEditText.setText(description)
    }

    override fun setSkills(skills: ArrayList<String>) {
        // The spinner selection is matched by display string, not by enum.
        binding.skillSpinner.selection = skills
    }

    override fun getDateFormat(): DateFormat {
        // The user's system short date format, taken from the application context.
        return android.text.format.DateFormat.getDateFormat(applicationContext)
    }

    override fun setDate(newDate: String) {
        binding.dateEditText.setText(newDate)
    }

    override fun hideKeyboard() {
        // The soft keyboard is hidden through the focused view's window token; with nothing
        // focused this does nothing.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun getEmail(): String {
        return binding.emailEditText.text.toString()
    }

    override fun setEmail(email: String?) {
        binding.emailEditText.setText(email)
    }

    override fun setCompany(company: String?) {
        binding.phoneEditText.setText(company)
    }

    override fun getCompany(): String {
        return binding.phoneEditText.text.toString()
    }

    override fun setWebsite(website: String?) {
        binding.linkEditText.setText(website)
    }

    override fun getWebsite(): String {
        return binding.linkEditText.text.toString()
    }

    override fun getCoachProfile(): CoachProfile? {
        // Parsed anew on every call. Gson maps the JSON to CoachProfile, and malformed JSON makes
        // fromJson throw JsonSyntaxException.
        val jsonCoachProfile = intent.getStringExtra("extra_coach_profile")
        if (jsonCoachProfile != null) {
            return Gson().fromJson(jsonCoachProfile, CoachProfile::class.java)
        }
        // The intent did not define this profile, so return null
        return null
    }

    override fun setProfileImage(profileImageUrl: String?) {
        // With a null URL nothing is loaded and the loading overlay keeps its current visibility.
        if (profileImageUrl != null) {
            // Loads a 220x220 thumbnail, circle-cropped, with the avatar drawable as placeholder;
            // success and error both hide the loading overlay.
            val imageRequest = imageLoader.load(profileImageUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
            imageRequest.circleCrop()
            imageRequest.placeholder(R.drawable.avatar)
            imageRequest.into(binding.profilePicture, object : Callback {
                override fun onError(e: Exception) {
                    finishLoadingProfileImage()
                }

                override fun onSuccess() {
                    finishLoadingProfileImage()
                }

                private fun finishLoadingProfileImage() {
                    binding.loadingProfileImageContainer.visibility = View.GONE
                }
            })
        }
    }

    override fun showProfileImageLoading() {
        // Blanks the picture and shows the overlay until the load callback in setProfileImage
        // hides it.
        binding.profilePicture.setImageDrawable(null)
        binding.loadingProfileImageContainer.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, such as a picked image, goes to the presenter after the base class has
        // handled it.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish so the closing animation keeps this screen in place and
        // pushes it down.
        overridePendingTransition(R.anim.stay, R.anim.push_down)
    }

    override fun showFirstNameError() {
        // First name, last name, job title, date and description all show this same generic
        // message; only email has its own text.
        binding.firstNameEditText.error = getString(R.string.could_not_process_updates)
    }

    override fun showLastNameError() {
        binding.lastNameEditText.error = getString(R.string.could_not_process_updates)
    }

    override fun showJobTitleError() {
        binding.roleEditText.error = getString(R.string.could_not_process_updates)
    }

    override fun showEmailError() = binding.emailEditText.setError(getString(R.string.invalid_email_forgot_password))

    override fun showDateError() {
        binding.dateEditText.error = getString(R.string.could_not_process_updates)
    }

    override fun showDescriptionError() {
        binding.descriptionEditText.error = getString(R.string.could_not_process_updates)
    }

    override fun clearSkills() {
        binding.skillSpinner.selection = ArrayList()
    }

    override fun finishWithResult(resultIntent: Intent) {
        // Only records RESULT_OK and the intent; this method does not call finish itself.
        setResult(Activity.RESULT_OK, resultIntent)
    }

    override fun showMessage(message: String) {
        // The dialog has no title, only the message.
        MessageDialog(this, null, message).show()
    }

    override fun showDatePicker(initialDate: Calendar, maxDate: Timestamp) {
        val datePickerDialog = dialogFactory.createDatePickerDialog()
        datePickerDialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The dialog passed in is the DatePickerDialog built by the factory; this local
                // shadows the outer variable of the same name.
                val datePickerDialog = dialog as DatePickerDialog

                val selectedCalendar = datePickerDialog.getSelectedCalendar()
                presenter.setDate(selectedCalendar)
                // Moving focus to the job title means the date field's focus listener reopens the
                // picker only when the user returns to that field.
                presenter.view.focusJobTitle()
                datePickerDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        datePickerDialog.setDate(initialDate)
        // Dates after maxDate cannot be picked.
        datePickerDialog.maxDate = maxDate
        datePickerDialog.useSpinnerStyle = true
        datePickerDialog.buttonTextColor = accentColor.resolveColor()
        datePickerDialog.show()
    }

    override fun focusJobTitle() {
        binding.roleEditText.requestFocus()
    }

    override fun showPickerOptions() {
        val options = ArrayList(resources.getStringArray(R.array.generic_menu_choose_image_options).toList())
        val dialog = dialogFactory.createOptionsDialog(options, DialogOptionClickListener(this, 5), null)
        dialog.show()
    }

    override fun showLoadingDialog(message: String) {
        // Each call builds a new dialog and replaces the reference, so hideLoadingDialog dismisses
        // only the latest one; it cannot be cancelled with back.
        loadingDialog = LoadingDialog(this, message)
        loadingDialog!!.tintColor = accentColor.resolveColor()
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showAddProductDialog(product: CoachProfileProduct) {
        val addEditProductDialog = AddEditProductDialog()
        addEditProductDialog.product = product
        addEditProductDialog.listener = object : AddEditProductDialog.Listener {
            override fun onProductSaved(product: CoachProfileProduct) {
                // When adding, the saved product is appended to both the list and the rows.
                // Otherwise every existing row is rebound through resetProductViews, and
                // presenter.products is left as it is.
                if (presenter.isAddingProduct) {
                    presenter.products.add(product)
                    presenter.view.addProductView(product)
                } else {
                    presenter.view.resetProductViews()
                }
            }
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.disallowAddToBackStack()
        fragmentTransaction.add(addEditProductDialog, "Product")
        // commitAllowingStateLoss commits even after the state was saved, at the cost that the
        // dialog may be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun addProductView(product: CoachProfileProduct) {
        val view = CoachProductItemView(this, product, object : CoachProductItemView.Listener {
            override fun onEditClick(product: CoachProfileProduct) {
                // Clearing isAddingProduct before opening the dialog sends onProductSaved down the
                // rebind path instead of appending.
                presenter.isAddingProduct = false
                presenter.view.showAddProductDialog(product)
            }

            override fun onRemoveClick(product: CoachProfileProduct) {
                // Finds the first list entry equal to the product. For products [A, B, C],
                // removing B gives position 1, so list entry 1 and row 1 go. If nothing matches,
                // position stays 0.
                val indicesToRemove = product

                val index = presenter.products.size
                var position = 0
                for (i in 0 until index) {
                    if (indicesToRemove == presenter.products[i]) {
                        position = i
                        break
                    }
                }
                presenter.products.removeAt(position)
                presenter.view.removeProductView(position)
            }
        })

        // Inserts just before the last child. For example, with two product rows and the last
        // child, childCount is 3, so the new row goes at index 2 and row order matches list order.
        val productAddButtonIndex = binding.productsLinearLayout.childCount - 1
        binding.productsLinearLayout.addView(view, productAddButtonIndex)
    }

    override fun removeProductView(index: Int) {
        TransitionManager.beginDelayedTransition(binding.mainLayout)
        // The index is a list position, which matches the row index because product rows sit in
        // list order ahead of the last child.
        binding.productsLinearLayout.removeViewAt(index)
        TransitionManager.endTransitions(binding.mainLayout)
    }

    override fun resetProductViews() {
        // Rebinds every child except the last, casting each to CoachProductItemView.
        for (i in 0 until binding.productsLinearLayout.childCount - 1) {
            val view = binding.productsLinearLayout.getChildAt(i) as CoachProductItemView
            view.bindProduct()
        }
    }

    companion object
}
