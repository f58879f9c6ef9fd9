/*
 * Runs a Bluetooth scale measurement screen whose work is driven by an injected presenter, with
 * the activity serving as that presenter's view. In onCreate the activity registers itself as the
 * view and puts new channels on the shared NeoHealthOnyxMeasurementBus. Each onResume starts a
 * measurement, and each onPause stops both measure models and clears the presenter's
 * subscriptions, so every resume starts measuring from scratch. The presenter calls back to ask
 * for the user info, to report a finished measurement (which closes the screen) or to ask for
 * Bluetooth permissions.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.presenter.NeoHealthOnyxMeasurePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityNeoHealthOnyxMeasureBinding
import kotlinx.coroutines.channels.Channel
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class NeoHealthOnyxMeasureActivity : BaseActivity(), NeoHealthOnyxMeasurePresenter.View {

    companion object {
        /**
         * Intent key under which the caller must put the ScaleMeasurementUserInfo that the
         * presenter reads through getUserInfo.
         */
        private const val EXTRA_MEASURE_USER_INFO = "extra_measurement_user_info"
    }

    @Inject lateinit var presenter: NeoHealthOnyxMeasurePresenter
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * NONE skips locking because the binding is only read from lifecycle callbacks on the main
     * thread, and its first read in onCreate inflates the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityNeoHealthOnyxMeasureBinding.inflate(layoutInflater) }

    /**
     * Read lazily on the first getUserInfo call. If the extra is missing, the cast of null to this
     * non-null type throws, so every launching intent must carry it.
     */
    private val scaleMeasurementUserInfo: ScaleMeasurementUserInfo by lazy {
        intent.getSerializableExtra(EXTRA_MEASURE_USER_INFO) as ScaleMeasurementUserInfo
    }

    /**
     * Kept only in memory, so a recreated activity asks for the permissions again.
     */
    private var permissionsRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.obtain(this).inject(this)
        setContentView(binding.root)

        binding.toolbar.setTitle(R.string.neohealth_onyx_measurement_title)
        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.setStatusBarPadding()
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // Must be set before onResume calls startMeasurement, because the presenter calls back
        // into this view.
        presenter.view = this
        // Replaces any channels an earlier instance left on the shared bus, so this screen's
        // measurement traffic flows over fresh channels.
        NeoHealthOnyxMeasurementBus.measurementChannel = Channel()
        NeoHealthOnyxMeasurementBus.seMeasurementChannel = Channel()
        NeoHealthOnyxMeasurementBus.connectedChannel = Channel()
    }

    override fun getUserInfo(): ScaleMeasurementUserInfo {
        return scaleMeasurementUserInfo
    }

    override fun onPause() {
        super.onPause()
        presenter.neoHealthOnyxMeasureModel.onDestroy()
        presenter.neoHealthOnyxSeMeasureModel.cancelMeasure()
        presenter.clearSubscriptions()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }

    override fun onResume() {
        super.onResume()
        presenter.startMeasurement()
    }

    /**
     * Clears the pending transition and then closes the screen through the finish override below.
     */
    override fun onMeasurementReceived() {
        overridePendingTransition(0, 0)
        finish()
    }

    override fun showPermissionRequired() {
        val permissions = arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_SCAN
        )
        // Trace: on API 31+ the first call requests all three permissions with an empty callback
        // and sets the flag; a later call shows the explanation dialog only while
        // BLUETOOTH_CONNECT is still denied. Below API 31 the flag never becomes true, so neither
        // branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !permissionsRequested) {
            permissionRequester.requestPermissions({ }, *permissions)
            permissionsRequested = true
        } else if (permissionsRequested && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            dialogFactory.createMessageDialogFromResource(R.string.permission_bluetooth_connect_message).show()
        }
    }
}
