/*
 * Drives a QR check-in screen: it loads the primary club, shows its logo, hint and notice, then
 * builds or fetches a QR code for the club's provider and keeps it current on a timer. loadData
 * picks the provider and hands off to loadQrCodeFromProvider, which sets refreshIntervalSeconds,
 * obtains a code, starts one Rx interval timer and pushes results to the View. Each timer tick
 * runs refreshQrCode, which reuses the stored provider but leaves the timer alone. Resamania
 * credentials and QR size are kept in VelratoAppBase.prefs; requestResamaniaInformation writes
 * them and resamaniaQrCode reads them. onErrorRetryClicked repeats only the provider step.
 */
package velrato.android.qr_code_check_in.presentation.screen.presenter

import android.text.TextUtils
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.api.qrcode.QrCodeProvider
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.encryption.HexUtils
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.qr_code_check_in.presentation.screen.model.QrCodeGeneratorRetrieveInteractor
import velrato.android.qr_code_check_in.presentation.screen.model.ResamaniaException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import okhttp3.ResponseBody
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@Suppress("IllegalIdentifier")
class QrCodeGeneratorPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Callbacks the presenter uses to drive the screen; `view` must be assigned before loadData or
     * onErrorRetryClicked runs.
     */
    interface View {
        fun showQrCode(qrCode: String)
        fun showLoader()
        fun showRefreshing()
        fun hideLoader()
        fun showError(errorMessage: String)
        fun isClubMember(): Boolean
        fun showQrSize(qrSize: Int?)
        fun showResamaniaInfo()
        fun showMessage(message: String)
        fun showPlaceholderImages()
        fun showQrCodeHint()
        fun loadClubLogo(logoUrl: String)
    }

    companion object {
        const val ZERO = 0
    }

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var qrCodeGeneratorRetrieveInteractor: QrCodeGeneratorRetrieveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Nullable rather than lateinit so virtuagymQrCode can detect a missing instance, show an
     * error and return null.
     */
    @Inject
    @JvmField
    var cryptLib: CryptLib? = null

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Holds at most the one refresh timer, because loadQrCodeFromProvider clears it before adding
     * a new one.
     */
    val subscriptions = CompositeSubscription()

    lateinit var view: View

    /**
     * Stays VIRTUAGYM until loadData finds a primary club; refreshQrCode relies on this value
     * staying in step with the running timer.
     */
    private var qrCodeProvider: QrCodeProvider = QrCodeProvider.VIRTUAGYM

    /**
     * Zero or negative means no auto-refresh; the external branch can overwrite it from the
     * server's expiry time.
     */
    private var refreshIntervalSeconds: Long = ZERO.toLong()

    /**
     * The loader is shown and the screen tracked at once, while the club lookup runs in a
     * coroutine; if no primary club is found, no QR load starts.
     */
    fun loadData() {
        view.showLoader()

        presenterScope.launch {
            clubRepository.findPrimaryClubAsync()?.let { club ->
                qrCodeProvider = club.qrCodeProvider ?: QrCodeProvider.default
                // A non-empty logo URL is loaded; a null or empty logo shows placeholder images
                // instead.
                club.logo?.takeUnless { it.isEmpty() }?.let { view.loadClubLogo(it) } ?: view.showPlaceholderImages()
                view.showQrCodeHint()

                val frenchPostalCodesForEveryone = listOf(58137, 60051, 77327, 44684, 72211)
                val frenchTerritoriesPostalCodes = listOf("FR", "GP", "MQ", "RE", "GF", "NC")
                // A zip code that is not a plain integer gives null, and null is in no list, so
                // the Resamania info branch is skipped.
                val postalCodeInt = club.zipcode?.toIntOrNull()
                val countryCodeCapital: String = club.countryCode.orEmpty().uppercase(Locale.ROOT)
                val dateOfNotice: Long = 1735686000 // 31 December 2024, 23:00 UTC
                val currentMillis = System.currentTimeMillis()

                // All three checks must hold; milliseconds are divided by 1000 because
                // dateOfNotice is in seconds, so currentMillis 1735685999000 gives 1735685999,
                // which is still before the cutoff.
                if (postalCodeInt in frenchPostalCodesForEveryone && countryCodeCapital in frenchTerritoriesPostalCodes && currentMillis / 1000 < dateOfNotice) {
                    view.showResamaniaInfo()
                } else {
                    // Use Club's notice
                    var message = club.notice ?: ""

                    // Use custom club notice, if set
                    club.customNotice.takeIf { !TextUtils.isEmpty(it) }?.let { customNotice ->
                        message = customNotice
                    }

                    view.showMessage(message)
                }

                // Runs only when a club was found, so qrCodeProvider has been set from it by now.
                loadQrCodeFromProvider()
            }
        }
        analyticsInteractor.trackScreen(AnalyticsScreen.QR_GENERATOR)
    }

    /**
     * Sets the refresh interval for the provider, gets a code, and only for a non-null code
     * restarts the timer, shows it and hides the loader; a null code leaves the loader as it was.
     */
    private suspend fun loadQrCodeFromProvider() {
        var qrCode: String?
        var qrSize: Int? = null
        when (qrCodeProvider) {
            QrCodeProvider.VIRTUAGYM -> {
                refreshIntervalSeconds = 15
                qrCode = virtuagymQrCode()
            }

            QrCodeProvider.RESAMANIA -> {
                refreshIntervalSeconds = 15 // refresh every 15 seconds
                // Resamania client QR code config
                @Suppress("DEPRECATION")
                val resamaniaData = VelratoAppBase.prefs.resamaniaIdentificator
                // Without a stored identificator and badge number, both are fetched first with
                // isRefreshing false, so a fetch error is shown to the user; the code is then
                // built from whatever prefs now hold.
                if (resamaniaData.isNullOrBlank() || VelratoAppBase.prefs.resamaniaBadgeNumber.isNullOrBlank()) {
                    requestResamaniaInformation(false)
                } else {
                    val prefQrIntegration: String =
                        VelratoAppBase.prefs.getString("feature.qr_code_provider", QrCodeProvider.default.technicalName)
                    val resamaniaQrCodeProvider = QrCodeProvider.fromName(prefQrIntegration)

                    // The stored feature preference must also name RESAMANIA before the age of the
                    // stored credentials is checked.
                    if (resamaniaQrCodeProvider == QrCodeProvider.RESAMANIA) {
                        val resamaniaRefreshData =
                            CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION)
                        val timestampDiff = resamaniaRefreshData.daysBetween(Timestamp.Factory.now())
                        // Credentials synced 30 or more days ago count as stale; 29 days does not.
                        val tooFarInThePast = timestampDiff >= 30

                        // Refresh Resamania credentials in the background when the last refresh is too old
                        if (tooFarInThePast) {
                            // The async result is not awaited, so the code built at 163 still uses
                            // the credentials stored before this refresh.
                            presenterScope.async {
                                requestResamaniaInformation(true)
                                resamaniaQrCode()
                            }
                        }
                    }
                }
                // Width percentage saved by requestResamaniaInformation, 40 if never stored.
                qrSize = VelratoAppBase.prefs.getInt("primary_club.resamania_qr_size", 40)

                qrCode = resamaniaQrCode()
            }

            else -> qrCode = requestExternalQrCode()
        }

        qrCode?.let {
            if (qrCodeProvider == QrCodeProvider.RESAMANIA) {
                view.showRefreshing()
            }
            // Auto-update next qr code after `refreshIntervalSeconds`
            if (refreshIntervalSeconds > ZERO) {
                // Clearing first stops a retry from stacking a second timer on top of the old one.
                subscriptions.clear()
                // With an interval of 15 the first tick comes after 15 s, then every 15 s; each
                // tick launches refreshQrCode in presenterScope.
                subscriptions.add(
                    Observable.interval(
                        refreshIntervalSeconds,
                        refreshIntervalSeconds,
                        TimeUnit.SECONDS,
                        Schedulers.computation()
                    )
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOnNext { presenterScope.launch { refreshQrCode() } }
                )
            }
            view.showQrSize(qrSize)
            view.showQrCode(it)
            view.hideLoader()
        }
    }

    /**
     * Updates only the QR-Code, without starting a new refresh timer.
     */
    private suspend fun refreshQrCode() {
        var qrCode: String?

        when (qrCodeProvider) {
            // refreshQrCode reads qrCodeProvider again, so a null result here just leaves the
            // previous code on screen.
            QrCodeProvider.VIRTUAGYM -> qrCode = virtuagymQrCode()
            QrCodeProvider.RESAMANIA -> {
                qrCode = resamaniaQrCode()
            }

            else -> qrCode = requestExternalQrCode()
        }

        // Any change requestExternalQrCode makes to refreshIntervalSeconds here does not alter the
        // already running timer.
        qrCode?.let {
            view.showQrCode(it)
        }
    }

    /**
     * Builds a signed JSON payload from the stored identificator and badge number; returns null
     * and logs when either is missing or blank.
     */
    private fun resamaniaQrCode(): String? {
        // Resamania client QR code config
        @Suppress("DEPRECATION")
        val resamaniaIdentificator = VelratoAppBase.prefs.resamaniaIdentificator
        val resamaniaBadgeNumber = VelratoAppBase.prefs.resamaniaBadgeNumber
        return if (!resamaniaIdentificator.isNullOrBlank() && !resamaniaBadgeNumber.isNullOrBlank()) {

            var currentDateTime = Timestamp.Factory.now().seconds
            // Subtracting the stored offset gives server time: with now 1000 s and offset 5 the
            // payload time is 995.
            currentDateTime -= VelratoAppBase.prefs.deviceServerTimeOffsetSeconds

            // The signed text is version, time and identificator joined by "+", e.g.
            // QR1+995+<identificator>.
            val message = "QR1" + "+" + currentDateTime + "+" + resamaniaIdentificator
            // The badge number itself is the HMAC-SHA256 key, so the signature changes when either
            // the badge or the time changes.
            val signingKey =
                SecretKeySpec(
                    resamaniaBadgeNumber.toByteArray(Charsets.UTF_8),
                    "HmacSHA256"
                )

            val sha256_HMAC = Mac.getInstance("HmacSHA256").apply {
                init(signingKey)
            }
            val bytes = sha256_HMAC.doFinal(message.toByteArray(Charsets.UTF_8))
            // Only the first six hex characters of the digest are kept, lower-cased.
            val signature = HexUtils.toHex(bytes).slice(0..5).lowercase(Locale.ROOT)

            // The payload carries the same time, identificator and version that were signed, plus
            // the short signature.
            JsonObject().also {
                it.put("id", resamaniaIdentificator)
                it.put("sg", signature)
                it.put("t", currentDateTime)
                it.put("v", "QR1")
            }.toString()
        } else {
            Logger.log(
                ResamaniaException(
                    "resamaniaIdentificator or resamaniaBadgeNumber is empty. prefs.resamaniaIdentificator: " +
                        "${VelratoAppBase.prefs.resamaniaIdentificator}" +
                        ", prefs.resamaniaBadgeNumber: " +
                        VelratoAppBase.prefs.resamaniaBadgeNumber
                )
            )
            null
        }
    }

    /**
     * Builds a JSON payload with server-adjusted time and member ids, encrypts it with a key from
     * the local member id and prefixes it with vg_checkin_qr=.
     */
    private fun virtuagymQrCode(): String? {
        val vgMemberId = VelratoAppBase.prefs.memberId
        // Club members use the club member id; everyone else uses the external member id.
        val clubMemberId =
            if (view.isClubMember()) VelratoAppBase.prefs.clubMemberId else VelratoAppBase.prefs.externalMemberId

        val json = JsonObject()
        val timestampSeconds = Timestamp.Factory.now().seconds
        val serverTimeOffset = VelratoAppBase.prefs.deviceServerTimeOffsetSeconds
        json.put("timestamp", timestampSeconds - serverTimeOffset)
        json.put("vg_member_id", vgMemberId)
        json.putOpt("club_member_id", clubMemberId)

        return cryptLib?.let { cryptLib ->
            val jsonString = json.toString()
            // Falls back to externalMemberId when memberId is zero or negative.
            val localMemberId = userDetails.memberId.takeIf { it > 0 } ?: userDetails.externalMemberId
            // Encryption key derived from the member id
            val key = ((65 + localMemberId) * 754 * localMemberId + 9476221).toString()
            val encryptedQrCode = cryptLib.encrypt(jsonString, key)
            "vg_checkin_qr=${encryptedQrCode}"
        } ?: run {
            view.showError(resourceRetriever.getString(R.string.qr_code_generation_error))
            Logger.log(
                QrCodeGenerationException(
                    "Virtuagym QR code enryptor is null"
                )
            )
            null
        }
    }

    @Suppress("MaxLineLength")
    private suspend fun requestExternalQrCode(): String? {
        try {
            val response = qrCodeGeneratorRetrieveInteractor.getQrCode()
            if (response != null) {
                if (response.isSuccessful) {
                    response.body()!!.apply {
                        valid_until_timestamp?.apply {
                            // The timer fires 10 s before the code expires: valid_until 70 s after
                            // now gives an interval of 60; without valid_until the previous
                            // interval stays.
                            refreshIntervalSeconds =
                                toLong() - Timestamp.Factory.now().seconds - 10
                        }
                    }

                    return response.body()!!.qr_code
                } else {
                    showExternalProviderError(response.errorBody())
                    return null
                }
            }
            view.showError(resourceRetriever.getString(R.string.qr_code_generation_error))
            return null
        } catch (exception: Exception) {
            Logger.log(QrCodeGenerationException("External QR code request crashed: $exception"))
            return null
        }
    }

    /**
     * With isRefreshing true an error is only logged; otherwise it is also shown. On success the
     * identificator, badge number and QR width (40 if absent) are stored.
     */
    private suspend fun requestResamaniaInformation(isRefreshing: Boolean) {
        val qrData = qrCodeGeneratorRetrieveInteractor.getResamaniaQrData()
        qrData.error?.let {
            if (isRefreshing) {
                Logger.log(
                    ResamaniaException("Error while refreshing Qr data: $it")
                )
            } else {
                Logger.log(
                    ResamaniaException("Showing error to user: $it")
                )
                view.showError(it)
            }
        } ?: run {
            @Suppress("DEPRECATION")
            VelratoAppBase.prefs.resamaniaIdentificator = qrData.identificatorId!!
            VelratoAppBase.prefs.resamaniaBadgeNumber = qrData.badgeNumber!!
            VelratoAppBase.prefs.setInt(qrData.widthPercentage ?: 40, "primary_club.resamania_qr_size")
        }
    }

    /**
     * Shows the error body's "message" field; a null body, unparsable JSON or a missing field
     * falls back to the generic error string.
     */
    private fun showExternalProviderError(errorBody: ResponseBody?) {
        val message = try {
            JSONObject(errorBody!!.string()).getString("message")
        } catch (exception: Exception) {

            Logger.log(QrCodeGenerationException("External QR provider error could not be parsed: $exception"))
            resourceRetriever.getString(R.string.qr_code_generation_error)
        }
        view.showError(message)
        Logger.log(QrCodeGenerationException("External QR provider error showm: $message"))
    }

    /**
     * Repeats only the provider step with the stored qrCodeProvider; the club, logo and notice are
     * not reloaded.
     */
    fun onErrorRetryClicked() {
        presenterScope.launch {
            view.showLoader()
            loadQrCodeFromProvider()
        }
    }

    /**
     * Only ever passed to Logger.log; nothing in this class throws it.
     */
    class QrCodeGenerationException(message: String) : Exception(message)
}
