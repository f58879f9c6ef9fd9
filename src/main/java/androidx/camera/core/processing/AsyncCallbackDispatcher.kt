/*
 * One object serves as a billing acknowledgement listener, a future resolver, a critical section
 * and a task continuation. Each of these entry points casts the captured b, s and x to the types
 * it expects, so an instance built for one entry point throws on the cast if it is called through
 * another. Only d reads a: 2 picks the remote config path, which compares a fetched container with
 * the activated one and chains putTask and activation when they differ. Any other value builds the
 * realtime HTTP connection from two finished tasks. The billing path stores the purchase data and
 * the membership prefs, then tells the listener.
 */
package androidx.camera.core.processing

import android.util.Log
import androidx.camera.core.DynamicRange
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.CoachMembership
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachIabInteractor
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONObject

class AsyncCallbackDispatcher(
	@JvmField val b: Any?,
	@JvmField val a: Int,
	@JvmField val s: Any?,
	@JvmField val x: Any?
) : CallbackToFutureAdapter.Resolver<Any?>, SynchronizationGuard.CriticalSection<Any?>,
	Continuation<Any?, Any?>, AcknowledgePurchaseResponseListener {

	/**
	 * Response codes 1, 2 and 7 end the call with no logging and no listener call. Codes 3, 4, 5
	 * and 6 log the details and report failure. Every other code, 0 included, takes the success
	 * path.
	 */
	override fun e(result: BillingResult) {
		val interactor = b as CoachIabInteractor
		val purchase = s as Purchase
		val listener = x as CoachIabInteractor.PurchaseSuccessListener?
		val responseCode = result.a
		if (responseCode != 1 && responseCode != 2 && responseCode != 7) {
			val originalJson = purchase.a
			if (responseCode != 6 && responseCode != 3 && responseCode != 4 && responseCode != 5) {
				// The purchase JSON is re-read and developerPayload is set to the coaching prefix
				// plus the user id before storing; JSONObject.put replaces any earlier value under
				// that key.
				val json = JSONObject(originalJson)
				val prefix = IABSubscription.SIGNATURE_PREFIX_COACHING_MEMBERSHIP_SUBSCRIPTION
				json.put("developerPayload", prefix + interactor.userDetails.getUserId())
				val paymentData = json.toString()
				val payment = IABPayment("coach.coach_membership_payment_data", paymentData)
				Logger.log("Purchase successful : $payment")
				interactor.iabPaymentDataMapper.insert(payment)
				Logger.log("Purchase successful : $purchase")
				// Throws if the membership interactor has not been injected yet.
				interactor.coachMembershipInteractor
				val sku: String = purchase.b().first()
				// first() throws when the purchase list is empty. A SKU that matches no type's
				// androidTechnicalName falls back to FREE, so the three prefs are then written
				// with FREE's values.
				val type = CoachMembership.Type.values().firstOrNull { it.androidTechnicalName == sku }
					?: CoachMembership.Type.FREE
				VelratoAppBase.prefs.setString("primary_club.coach_app_membership_type", type.androidTechnicalName)
				VelratoAppBase.prefs.setString("primary_club.coach_app_membership_tier", type.simpleName)
				VelratoAppBase.prefs.setInt(type.maxClients, "primary_club.coach_app_membership_max_clients")
				// With a null listener the payment is still stored and the prefs are still
				// written; only the notification is skipped.
				listener?.onPurchaseSuccess(purchase)
				return
			}
			Logger.debug(responseCode.toString(), "Response Code")
			Logger.debug(originalJson, "OriginalJson")
			Logger.debug(purchase.b().toString(), "Skus")
			// The Throwable is only built to carry the message into logException and is never
			// thrown.
			Logger.logException(Throwable("Billing Error!"))
			listener?.onPurchaseFailed(purchase)
		}
	}

	override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
		return DefaultSurfaceProcessor.g(
			b as DefaultSurfaceProcessor,
			s as DynamicRange,
			x as ShaderProvider,
			completer
		)
	}

	override fun execute(): Any? {
		val scheduler = b as DefaultScheduler
		val transportContext = s as TransportContext
		val event = x as EventInternal
		scheduler.d.r1(transportContext, event)
		scheduler.a.a(transportContext, 1)
		return null
	}

	override fun d(task: Task<Any?>): Any? {
		return when (a) {
			2 -> {
				val config = b as FirebaseRemoteConfig
				val fetchedTask = s as Task<*>
				val activatedTask = x as Task<*>
				// A failed fetch or a null fetched result yields false. If the activated task is
				// done, holds a container and its c equals the fetched one, the result is also
				// false and nothing is written. Otherwise, including when the activated task did
				// not succeed, the put chain runs.
				if (fetchedTask.p() && fetchedTask.l() != null) {
					val fetchedContainer = fetchedTask.l() as ConfigContainer
					if (activatedTask.p()) {
						val activatedContainer = activatedTask.l() as ConfigContainer?
						if (activatedContainer != null && fetchedContainer.c == activatedContainer.c) {
							return Tasks.f(false)
						}
					}
					val cacheClient = config.d
					val putCallable = com.google.common.util.concurrent.a_2(2, cacheClient, fetchedContainer)
					val executor = cacheClient.a
					// Both steps run on cacheClient.a and use the same fetchedContainer;
					// activation is attached to the resulting task through h.
					val putTask = Tasks.c(executor, putCallable)
						.r(executor, com.google.android.exoplayer2.trackselection.b(cacheClient, fetchedContainer))
					val activation = com.google.firebase.remoteconfig.a_2(config)
					putTask.h(config.b, activation)
				} else {
					Tasks.f(false)
				}
			}
			else -> {
				val client = b as ConfigRealtimeHttpClient
				val tokenTask = s as Task<*>
				val idTask = x as Task<*>
				// The token task is checked before the ID task, so when both failed the error
				// names the token and carries tokenTask.k().
				if (!tokenTask.p()) {
					Tasks.e(
						FirebaseRemoteConfigClientException(
							"Firebase Installations failed to get installation auth token for config update listener connection.",
							tokenTask.k()
						)
					)
				} else if (!idTask.p()) {
					Tasks.e(
						FirebaseRemoteConfigClientException(
							"Firebase Installations failed to get installation ID for config update listener connection.",
							idTask.k()
						)
					)
				} else {
					val connection: HttpURLConnection
					try {
						val url: URL? = try {
							URL(client.c(client.l))
						} catch (e: MalformedURLException) {
							Log.e("FirebaseRemoteConfig", "URL is malformed")
							null
						}
						connection = url!!.openConnection() as HttpURLConnection
						val token = (tokenTask.l() as InstallationTokenResult).a()
						// client.i gets the opened connection, the installation ID and the token
						// string. An IOException anywhere in this block returns a failed-open
						// error instead of a connection.
						client.i(connection, idTask.l() as String, token)
					} catch (e: IOException) {
						return Tasks.e(FirebaseRemoteConfigClientException("Failed to open HTTP stream connection", e))
					}
					Tasks.f(connection)
				}
			}
		}
	}
}
