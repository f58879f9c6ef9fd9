package velrato.android.virtuagym.presentation.screen.neohealth

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Window
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.DialogJstyleSyncingBinding
import javax.inject.Inject

/**
 * Shown while a JStyle band (NeoHealth Go) sends its activity packets. The first packet tells how
 * many follow; the presenter then writes "received/total" into the message.
 */
class JStyleSyncingDialog(context: Context, var message: String) : Dialog(context) {

    @Inject lateinit var primaryColor: PrimaryColor

    val binding: DialogJstyleSyncingBinding = DialogJstyleSyncingBinding.inflate(layoutInflater)

    var isFirstPacket = true
    var totalPacketCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.getViewComponent(binding.root).inject(this)
        binding.progressBar.indeterminateDrawable?.setColorFilter(primaryColor.resolveColor(), PorterDuff.Mode.SRC_IN)
        binding.loadingMessage.text = message
    }
}
