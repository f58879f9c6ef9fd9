/*
 * Hosts the add-client advanced form and lets EditClientAdvancedPresenter load the selected
 * client's member id into it and store it on save. onCreate sets the content, injects the
 * presenter and styles the toolbar and scroll behaviour. After that it sets presenter.view and
 * starts the load, since the presenter reaches the form only through this view. The save/cancel
 * menu sends save to the presenter and everything else to BaseActivity.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.advanced.CoachClientAdvancedForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientAdvancedPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityEditClientAdvancedBinding
import javax.inject.Inject

/** Edits the member id the club knows the selected client by; save stores it and closes the screen. */
class EditClientAdvancedActivity : BaseActivity(), EditClientAdvancedPresenter.View {

    @Inject
    lateinit var presenter: EditClientAdvancedPresenter

    /**
     * Inflated lazily on first use in onCreate. With LazyThreadSafetyMode.NONE it has no locking,
     * so it must be read from one thread only.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditClientAdvancedBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection fills the lateinit presenter, so it has to happen before the presenter is
        // touched below.
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        binding.toolbar.setTitle(R.string.edit_client_advanced_info)
        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(binding.toolbar, binding.scrollView))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // presenter.view must be set before the load, which reads the form through
        // getAdvancedForm.
        presenter.view = this
        presenter.loadSelectedClientAdvancedDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_cancel, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save item is consumed here; every other item goes to BaseActivity.
        if (item.itemId == R.id.menu_save) {
            presenter.onSaveButtonPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The presenter gets the on-screen form view from the binding, not a copy of its values.
     */
    override fun getAdvancedForm(): CoachClientAdvancedForm = binding.advancedForm
}
