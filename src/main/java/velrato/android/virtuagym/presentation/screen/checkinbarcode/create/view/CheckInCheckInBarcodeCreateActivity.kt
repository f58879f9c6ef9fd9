/*
 * Hosts the add-barcode form and acts as the presenter's view. onCreate sets the content, injects
 * and connects the presenter before the save button can be tapped. close ends the screen with a
 * result code that the caller reads.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.os.Bundle
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.virtuagym.client.android.databinding.ActivityCheckInBarcodeCreateBinding
import javax.inject.Inject

/** The form that adds a check-in barcode: the member card's number and an optional name. */
class CheckInCheckInBarcodeCreateActivity : BaseActivity(), CheckInBarcodeCreatePresenter.View {

    @Inject
    lateinit var presenter: CheckInBarcodeCreatePresenter

    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityCheckInBarcodeCreateBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must come before the presenter is touched below, or its lateinit field throws.
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        binding.saveButton.setOnClickListener {
            // The name is passed as typed; the interactor turns a blank name into null.
            presenter.onSaveClicked(binding.barcodeInput.text.toString(), binding.nameInput.text.toString())
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes any pending save, so neither close nor showInvalidId is called on a paused
        // screen.
        presenter.subscriptions.clear()
    }

    override fun showInvalidId(message: String) {
        binding.barcodeInput.error = message
    }

    override fun close(created: Boolean) {
        setResult(if (created) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
