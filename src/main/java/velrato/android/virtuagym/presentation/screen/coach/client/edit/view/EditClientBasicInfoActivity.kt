/*
 * Shows the add-client stepper's ClientBasicInfoFragment as a standalone form, which
 * EditClientBasicInfoPresenter fills and saves through getBasicInfoView. onCreate inflates the
 * layout, injects the fields, sets up the toolbar and adds the fragment synchronously. Only after
 * that does it connect the presenter and load the client. The save menu item starts the
 * presenter's save, which checks the form first and closes the screen only after storing. Other
 * menu items go to BaseActivity.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.basicinfo.ClientBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter.EditClientBasicInfoPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityEditClientBasicInfoBinding
import javax.inject.Inject

/** Edits the selected client's basic info in the add-client stepper's form; save stores it. */
class EditClientBasicInfoActivity : BaseActivity(), EditClientBasicInfoPresenter.View {

    @Inject
    lateinit var presenter: EditClientBasicInfoPresenter

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityEditClientBasicInfoBinding.inflate(layoutInflater) }

    /**
     * A single fragment instance fills the container and is also returned by getBasicInfoView.
     * This way the presenter works on the form that is actually shown. It is created lazily and
     * without locking.
     */
    private val form by lazy(LazyThreadSafetyMode.NONE) { ClientBasicInfoFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The injected presenter is lateinit, so injection has to come before the presenter is
        // first used further down.
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        binding.toolbar.setTitle(R.string.edit_client_basic_info)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // The form's views must exist before the client is loaded into them.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, form).commitNow()
        // Set after the fragment is committed and before the load, which reads the form through
        // getBasicInfoView.
        presenter.view = this
        presenter.loadSelectedClientBasicInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_save_cancel, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only save is routed to the presenter; every other item goes to BaseActivity.
        if (item.itemId == R.id.menu_save) {
            presenter.onSaveButtonPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns the fragment as a ClientBasicInfoView. The presenter's save relies on its validate
     * and its getters.
     */
    override fun getBasicInfoView(): ClientBasicInfoView = form
}
