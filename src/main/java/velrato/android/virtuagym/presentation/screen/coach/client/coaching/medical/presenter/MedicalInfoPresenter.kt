/*
 * Loads six kinds of medical information rows for the selected client, caches them by kind, and
 * pushes them to whichever view is attached, then writes the edited values back. initialize starts
 * one query per kind; each answer lands in loaded, and once all six have answered, showLoaded
 * fills the public fields and calls the view. The screen changes those fields, and saveMedicalInfo
 * turns them, together with the cached rows, into write operations that run together before the
 * view finishes. view has to be set before either call. A save after a load reuses the loaded rows
 * instead of creating new ones.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter

import android.content.Intent
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.SoftDeleteByType
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import javax.inject.Inject
import rx.Single
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * The selected client's medical information (injuries, chronic diseases, their descriptions and
 * the emergency contact), shown on the medical card and edited on the medical info screen. Each
 * injury and disease is a row of its own; the other values are one row each.
 */
class MedicalInfoPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var model: MedicalInfoModel
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var prefs: VelratoPrefs
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var medicalInfoFactory: MedicalInfoFactory
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * Set by the card or screen before initialize or saveMedicalInfo; both call it, and it throws
     * while unset.
     */
    lateinit var view: View
    /**
     * Holds both the load queries and the save; the clear in initialize unsubscribes all of them,
     * including a save still running.
     */
    val subscriptions = CompositeSubscription()
    val subscriptionHandler: CompositeSubscription
        get() = subscriptions

    /** The last loaded row of the client's medical information; null until a load finished. */
    var medicalInfo: MedicalInfo? = null

    /**
     * Filled by showLoaded and changed by the screen; for saveMedicalInfo, a null here means the
     * stored rows of that kind are left untouched.
     */
    var selectedInjuries: ArrayList<Injury>? = null
    var selectedDiseases: ArrayList<ChronicDisease>? = null
    var injuryDescription: String? = null
    var diseaseDescription: String? = null
    var emergencyContact: String? = null
    var emergencyContactPhone: String? = null

    /**
     * Answered lists by kind; its size counts how many of the six queries have delivered.
     */
    private val loaded = HashMap<MedicalInfoType, List<MedicalInfo>>()

    private val loadedTypes = listOf(
        MedicalInfoType.INJURY, MedicalInfoType.INJURY_DESCRIPTION, MedicalInfoType.CHRONIC_DISEASE,
        MedicalInfoType.CHRONIC_DISEASE_DESCRIPTION, MedicalInfoType.EMERGENCY_CONTACT, MedicalInfoType.EMERGENCY_CONTACT_PHONE
    )

    /** Loads every kind of medical information of the selected client and shows it. */
    fun initialize() {
        // Dropping old subscriptions and answers makes showLoaded wait for six fresh lists again.
        subscriptions.clear()
        loaded.clear()
        for (type in loadedTypes) {
            val query = model.medicalInfoRepository.queryByType(type).run {
                // Newest edit first, so firstOrNull here and in saveMedicalInfo picks the most
                // recently edited row.
                orderBy("timestamp_edit DESC")
                build()
            }
            subscriptions.add(model.medicalInfoRepository.queryMedicalInfoList(query)
                .subscribe(Action1 { infos ->
                    loaded[type] = infos
                    // medicalInfo ends as the newest row of whichever non-empty list arrived last,
                    // so its kind depends on delivery order.
                    infos.firstOrNull()?.let { medicalInfo = it }
                    // True once each kind has answered; if a query delivers again afterwards, the
                    // view is redrawn from the cache.
                    if (loaded.size == loadedTypes.size) showLoaded()
                }, OnErrorLogException()))
        }
    }

    /**
     * A kind with no answer gives an empty list.
     */
    private fun values(type: MedicalInfoType) = loaded[type].orEmpty().map { it.value }

    private fun showLoaded() {
        val editable = true
        // Stored values for which fromTechnicalValue gives null are dropped, so they are not
        // shown. A later save soft-deletes them together with the other injury rows.
        selectedInjuries = values(MedicalInfoType.INJURY).mapNotNullTo(ArrayList()) { Injury.fromTechnicalValue(it) }
        selectedDiseases = values(MedicalInfoType.CHRONIC_DISEASE).mapNotNullTo(ArrayList()) { ChronicDisease.fromTechnicalValue(it) }
        injuryDescription = values(MedicalInfoType.INJURY_DESCRIPTION).firstOrNull()
        diseaseDescription = values(MedicalInfoType.CHRONIC_DISEASE_DESCRIPTION).firstOrNull()
        emergencyContact = values(MedicalInfoType.EMERGENCY_CONTACT).firstOrNull()
        emergencyContactPhone = values(MedicalInfoType.EMERGENCY_CONTACT_PHONE).firstOrNull()

        val injuryNames = selectedInjuries.orEmpty().map { resourceText(it.nameResId) }
        val diseaseNames = selectedDiseases.orEmpty().map { resourceText(it.nameResId) }

        view.clearSelectedInjuries()
        view.clearInjuries()
        injuryNames.forEach { view.addInjurySelection(it) }
        // Names are joined with a comma, for example "Knee, Back"; with none, the view keeps its
        // cleared state.
        if (injuryNames.isNotEmpty()) view.showInjuries(injuryNames.joinToString(", "))

        view.clearSelectedDiseases()
        view.clearChronicDiseases()
        diseaseNames.forEach { view.addDiseaseSelection(it) }
        if (diseaseNames.isNotEmpty()) view.showChronicDiseases(diseaseNames.joinToString(", "))

        // Each description goes through two calls with the same text, since the card and the edit
        // screen each implement a different one.
        view.setInjuryDescription(injuryDescription, editable)
        view.setInjuriesDescription(injuryDescription, editable)
        view.setDiseaseDescription(diseaseDescription, editable)
        view.setChronicDiseaseDescription(diseaseDescription, editable)

        val contact = emergencyContact
        val phone = emergencyContactPhone
        // Both empty shows the no-contact state; otherwise each half is set on its own, so a name
        // with no phone sets the name and shows the phone hint.
        if (contact.isNullOrEmpty() && phone.isNullOrEmpty()) {
            view.clearEmergencyContact()
            view.showNoEmergencyContact()
        } else {
            if (contact.isNullOrEmpty()) view.clearEmergencyContact() else view.setEmergencyContact(contact)
            if (phone.isNullOrEmpty()) view.showEmergencyContactPhoneHint() else view.setEmergencyContactPhone(phone)
        }
        // Progress is hidden only here, after all six lists arrived.
        view.hideProgress()
    }

    private fun resourceText(resId: Int): String = VelratoAppBase.getInstance().getString(resId)

    /**
     * Replaces the client's medical information by what the screen holds: the old injury and
     * disease rows are flagged deleted and the picked ones written anew; the screen closes once
     * every write is done.
     */
    fun saveMedicalInfo() {
        view.showProgress()
        // The user id tags newly created rows; the local and remote member ids pick whose rows get
        // soft-deleted.
        val userId = VelratoAppBase.prefs.getLocalUserId()
        val localMemberId = CoachClientRepository.getSelectedLocalMemberId()
        val memberId = CoachClientRepository.getSelectedMemberId()
        val mapper = model.medicalInfoDataMapper.medicalInfoMapper
        val actions = ArrayList<Single<Int>>()

        // Three picked injuries give one soft delete of all injury rows plus one insert of three
        // rows. An empty list only deletes, and null (never loaded) writes nothing for injuries.
        selectedInjuries?.let { injuries ->
            actions.add(SoftDeleteByType(localMemberId, memberId, MedicalInfoType.INJURY).toSingle())
            val rows = injuries.map { medicalInfoFactory.create(MedicalInfoType.INJURY, it.technicalValue, userId) }
            if (rows.isNotEmpty()) actions.add(InsertMedicalInfo(rows, mapper).toSingle())
        }
        selectedDiseases?.let { diseases ->
            actions.add(SoftDeleteByType(localMemberId, memberId, MedicalInfoType.CHRONIC_DISEASE).toSingle())
            val rows = diseases.map { medicalInfoFactory.create(MedicalInfoType.CHRONIC_DISEASE, it.technicalValue, userId) }
            if (rows.isNotEmpty()) actions.add(InsertMedicalInfo(rows, mapper).toSingle())
        }
        listOf(
            MedicalInfoType.INJURY_DESCRIPTION to injuryDescription,
            MedicalInfoType.CHRONIC_DISEASE_DESCRIPTION to diseaseDescription,
            MedicalInfoType.EMERGENCY_CONTACT to emergencyContact,
            MedicalInfoType.EMERGENCY_CONTACT_PHONE to emergencyContactPhone,
        ).forEach { (type, value) ->
            // A value never touched stays as stored; the stored row is updated in place.
            if (value != null) {
                // Only the newest stored row of the kind is updated; older rows of the same kind
                // stay as they are.
                val row = loaded[type]?.firstOrNull()?.apply { updateValue(value) } ?: medicalInfoFactory.create(type, value, userId)
                actions.add(ReplaceMedicalInfo(listOf(row), mapper).toSingle())
            }
        }

        // The zipped write finishes after every operation succeeds, and only then does the screen
        // close; on an error, neither hideProgress nor finish runs.
        subscriptions.add(Single.create(ZipSinglesAction(actions))
            .applySchedulers()
            .subscribe(Action1<Number> {
                view.hideProgress()
                view.finish()
            }, OnErrorLogException()))
    }

    fun onEditClicked() {
        navigator.startIntent(Intent(navigator.activity, EditMedicalInfoActivity::class.java))
    }

    fun onEmergencyContactPhoneClicked() {
        val phone = emergencyContactPhone
        // A tap with no stored phone does nothing.
        if (!phone.isNullOrEmpty()) externalActionHandler.dialNumber(phone)
    }

    /**
     * What the card and the edit screen show; each implements the calls it shows, the others do
     * nothing there.
     */
    interface View {
        fun setEmergencyContact(emergencyContact: String) {}
        fun setEmergencyContactPhone(emergencyContactPhone: String) {}
        fun clearSelectedInjuries() {}
        fun addInjurySelection(string: String) {}
        fun clearInjurySelection() {}
        fun clearSelectedDiseases() {}
        fun addDiseaseSelection(information: String) {}
        fun clearDiseaseSelection() {}
        fun setInjuryDescription(description: String?, shouldAddSpace: Boolean) {}
        fun setDiseaseDescription(description: String?, shouldAddSpace: Boolean) {}
        fun showProgress() {}
        fun hideProgress() {}
        fun showInjuries(injuries: String) {}
        fun showNoEmergencyContact() {}
        fun setInjuriesDescription(description: String?, editable: Boolean) {}
        fun setChronicDiseaseDescription(description: String?, editable: Boolean) {}
        fun showEmergencyContactPhoneHint() {}
        fun showChronicDiseases(chronicDiseases: String) {}
        fun clearInjuries() {}
        fun clearChronicDiseases() {}
        fun clearEmergencyContact() {}
        fun onDataReset() {}
        fun finish() {}
    }
}
