/*
 * Starts a scale measurement on the NeoHealth Onyx controller once Bluetooth is on. It passes
 * gender, age and weight unit. Age and unit come from the selected coach client when one is
 * selected, and from the user's own profile otherwise. The injected fields must be set before any
 * method runs. onDestroy clears the held subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController
import velrato.android.libraries.bluetooth.BluetoothEnabler
import io.reactivex.internal.operators.flowable.JsonAdapterHelpers
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

@StabilityInferred(parameters = 0)
open class NeoHealthOnyxMeasureModel @Inject constructor() {

    private val compositeSubscription = CompositeSubscription()

    @Inject
    lateinit var neoHealthOnyxController: NeoHealthOnyxController

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    /**
     * Built lazily so that the injected context is read on first use, after field injection.
     * Touching it before injection throws UninitializedPropertyAccessException.
     */
    private val bluetoothEnabler: BluetoothEnabler by lazy {
        BluetoothEnabler(context)
    }

    /** Leaving the screen drops what the measurement still holds. */
    fun onDestroy() {
        compositeSubscription.clear()
    }

    suspend fun enableBluetoothAndMeasure() {
        // When enable() returns false, nothing is measured and no error is raised.
        if (bluetoothEnabler.enable()) {
            startMeasurement()
        }
    }

    /**
     * Open so a subclass can replace how the measurement starts. Called directly, it skips the
     * Bluetooth check.
     */
    open fun startMeasurement() {
        val gender: Gender = userDetails.getGender()
        // Age comes from the selected coach client's birthday or from the own profile.
        val age = UserDetails.calculateAge(
            if (userDetails.hasSelectedCoachClient()) {
                // The birthday string is read from the app-wide prefs, under a key that depends on
                // whose data is being measured.
                JsonAdapterHelpers.readString(VelratoAppBase.prefs, "selected_coach_client.birthday", "01-01-1980")
            } else {
                JsonAdapterHelpers.readString(VelratoAppBase.prefs, "profile.birthdate", "01-01-1980")
            }
        )
        // The unit uses the same coach-client check as the age, so a coach measuring a client gets
        // both age and unit from that client.
        neoHealthOnyxController.measure(
            gender,
            age,
            if (userDetails.hasSelectedCoachClient()) {
                UserDetails.getSelectedCoachClientWeightUnit()
            } else {
                UserDetails.getProfileWeightUnit()
            }
        )
    }
}
