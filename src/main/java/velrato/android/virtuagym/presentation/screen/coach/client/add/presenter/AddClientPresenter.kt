/*
 * Drives the multi-step add-client screen for a coach. initView prefills the basic-info and
 * address steps from an optional phone contact, and onBackPressed walks back through the
 * zero-based steps. After a network check, onStepperCompleted launches addCoachClient on the
 * inherited scope. addCoachClient reads the basic-info, address, bank-info and advanced step
 * views, builds one CoachClient, stores it locally, sends it to the server, then notifies
 * analytics and the view. The view field must be assigned before any of these methods run.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter

import androidx.compose.runtime.internal.StabilityInferred
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAdvancedPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class AddClientPresenter
    @Inject
    constructor() : ScreenPresenter() {
        // Field injection fills these lateinit dependencies after construction; reading one before
        // injection throws UninitializedPropertyAccessException.
        @Inject
        lateinit var networkDetector: NetworkDetector

        @Inject
        lateinit var analyticsInteractor: AnalyticsInteractor

        @Inject
        lateinit var addCoachClientRemoteInteractor: AddCoachClientRemoteInteractor

        @Inject
        lateinit var coachClientDataMapper: CoachClientDataMapper

        @Inject
        lateinit var dateFormatter: DateFormatter

        // The screen sets this before calling initView, onBackPressed or onStepperCompleted, since
        // each of them reads it first.
        lateinit var view: View

        val compositeSubscription = CompositeSubscription()

        // The screen implements this contract: the presenter pulls entered values from the step
        // views and pushes step changes, errors, loading and completion back.
        interface View {
            fun getCurrentStep(): Int

            fun getBasicInfoView(): ClientBasicInfoView

            fun getAddressView(): ClientAddressPresenter.View

            fun getAdvancedView(): ClientAdvancedPresenter.View

            fun getBankInfoView(): ClientBankInfoPresenter.View

            fun getContactDetails(): ContactRetriever.ContactDetails?

            fun showNoNetworkError()

            fun showError()

            fun showStep(position: Int)

            fun clearErrors()

            fun showLoadingDialog()

            fun hideKeyboard()

            fun finish()

            fun onClientAdded()
        }

        // Runs inside the coroutine started by onStepperCompleted, where anything thrown here,
        // whether from mapping, storage or the remote call, ends in showError. Tracking and
        // onClientAdded are reached only when addClient returns normally.
        private suspend fun addCoachClient() {
            view.hideKeyboard()
            view.showLoadingDialog()

            val basicInfoView = view.getBasicInfoView()
            val addressView = view.getAddressView()
            val bankInfoView = view.getBankInfoView()
            val advancedView = view.getAdvancedView()

            // This is null when no birth date was picked. Otherwise the date is turned into a
            // Timestamp through its millisecond time and formatted with the hyphenated _01_01_1970
            // pattern.
            val birthDateAsString =
                basicInfoView
                    .getBirthDate()
                    ?.let {
                        val birthDate = Timestamp.fromMillis(it.time)
                        dateFormatter.format(birthDate, DateFormatter.DateFormat._01_01_1970_HYPHENATED, false)
                    }

            // Ids and sync dates are left null, and height and fitness are zero. Every typed text
            // field is trimmed, so " Anna " is stored as "Anna". preferredLocale keeps only the
            // language code, for example "nl" from a Dutch (Netherlands) locale.
            val clientMappedToDataObject =
                CoachClient(
                    localId = null,
                    remoteId = null,
                    remoteClubId = null,
                    memberRemoteId = ViewQueryHelpers.getSelfMemberRemoteId(VelratoAppBase),
                    height = 0F,
                    coachFitness = 0F,
                    avatarLocalPath = null,
                    firstName = basicInfoView.getFirstName().trim(),
                    lastName = basicInfoView.getLastName().trim(),
                    initials = basicInfoView.getInitials().trim(),
                    email = basicInfoView.getEmail().trim(),
                    facebook = basicInfoView.getFacebook().trim(),
                    birthDate = birthDateAsString,
                    preferredLocale = basicInfoView.getSelectedLocale().getLanguage(),
                    address = addressView.getStreetName().trim(),
                    address2 = addressView.getStreetExtra().trim(),
                    zip = addressView.getZipcode().trim(),
                    city = addressView.getCity().trim(),
                    country = addressView.getSelectedCountryCode().trim(),
                    gender = basicInfoView.getGender(),
                    accountNumber = bankInfoView.accountNumber.trim(),
                    accountHolderName = bankInfoView.accountHolder.trim(),
                    accountLocation = bankInfoView.holderPlace.trim(),
                    bicCode = bankInfoView.bicCode.trim(),
                    isDirty = false,
                    dateCreated = null,
                    dateUpdated = null,
                    dateSynced = null,
                    isPersisted = true,
                    isActive = true,
                    invitedTimestamp = Timestamp.now(),
                    invitedByName = null,
                    inviterRemoteId = advancedView.ownMemberId,
                    dateDeactivated = null,
                )
            // The client is handed to local storage and marked as selected before the remote call,
            // so these calls are made even when addClient later throws.
            coachClientDataMapper.replaceAsync(clientMappedToDataObject)
            coachClientDataMapper.saveSelectedCoachClient(clientMappedToDataObject)

            // The coach id comes from shared preferences and is 0 when the key is absent, while
            // the inviter id above comes from the advanced step.
            val ownMemberRemoteId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0)

            addCoachClientRemoteInteractor.addClient(
                client = clientMappedToDataObject,
                coachRemoteId = ownMemberRemoteId,
            )

            analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_NEW_CLIENT_ADDED)
            view.onClientAdded()
        }

        /**
         * Fills the steps from the phone contact the screen was opened with, if any; the coach
         * checks and completes them before adding the client.
         */
        fun initView() {
            // Without contact details nothing is prefilled. Each contact field is copied only when
            // it is non-null, so missing fields keep whatever the step views already show.
            val contact = view.getContactDetails() ?: return
            val basicInfoView = view.getBasicInfoView()
            contact.firstName?.let { basicInfoView.setFirstName(it) }
            contact.lastName?.let { basicInfoView.setLastName(it) }
            contact.email?.let { basicInfoView.setEmail(it) }
            contact.phone?.let { basicInfoView.setPhoneNumber(it) }
            contact.birthday?.let { basicInfoView.onBirthdateChanged(it) }
            val addressView = view.getAddressView()
            contact.street?.let { addressView.setStreetName(it) }
            contact.postalCode?.let { addressView.setZipcode(it) }
            contact.city?.let { addressView.setCity(it) }
        }

        /** Back on a later step goes one step back; on the first step it closes the screen. */
        fun onBackPressed() {
            val step = view.getCurrentStep()
            // Steps are zero-based: from step 2 this shows step 1, and only step 0 finishes the
            // screen.
            if (step > 0) {
                view.showStep(step - 1)
            } else {
                view.finish()
            }
        }

        fun onStepperCompleted() {
            // Old errors are cleared before the check, so a retry without network shows just the
            // no-network error.
            view.clearErrors()

            if (networkDetector.isConnected()) {
                // The save runs asynchronously on the inherited scope, so this method returns
                // before the client is added.
                scope.launch {
                    try {
                        addCoachClient()
                    } catch (e: Exception) {
                        view.showError()
                    }
                }
            } else {
                view.showNoNetworkError()
            }
        }
    }
