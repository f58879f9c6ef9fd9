/*
 * Hosts the add-client bank form for EditClientBankPresenter, which fills it with the selected
 * client's bank details and stores them on save. onCreate sets the layout, injects the presenter
 * and sets up the toolbar, and only then connects the presenter and loads. The order matters
 * because the presenter reads the form through this view. Pressing save hands control to the
 * presenter, which finishes this activity once the client is saved.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBankPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityEditClientBankBinding
import javax.inject.Inject

/** Edits the selected client's bank details; save stores it and closes the screen. */
class EditClientBankActivity : BaseActivity(), EditClientBankPresenter.View {

    @Inject
    lateinit var presenter: EditClientBankPresenter

    /**
     * Inflated lazily on first use, without synchronization, so it must stay on one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditClientBankBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The presenter is lateinit and is usable only after this injection.
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        binding.toolbar.setTitle(R.string.edit_client_bank_details)
        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(binding.toolbar, binding.scrollView))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // The view is set before the load, because the load calls getBankForm on it.
        presenter.view = this
        presenter.loadSelectedClientBankDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_cancel, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only save is handled here; cancel and any other item fall through to BaseActivity.
        if (item.itemId == R.id.menu_save) {
            presenter.onSaveButtonPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hands out the bound form itself, so what the presenter writes appears on screen directly.
     */
    override fun getBankForm(): CoachClientBankForm = binding.bankForm
}
