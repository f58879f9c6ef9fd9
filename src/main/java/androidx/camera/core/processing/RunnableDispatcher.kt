/*
 * Runs one of many small actions as a Runnable. The captured target, firstArg and secondArg are
 * cast to the types the chosen kind needs and passed on, mostly to a static helper of the target's
 * class or to a listener method. Kinds 0 to 22 each have a branch, and every other value falls to
 * the Wi-Fi retry. A kind paired with values of other types fails on its cast when run, not when
 * built. Kinds 12, 14, 22 and the fallback hold logic of their own: future chaining, task
 * forwarding, countdown ticking and bounded polling.
 */
package androidx.camera.core.processing

import android.content.Context
import androidx.camera.core.ImageProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import androidx.work.impl.utils.futures.SettableFuture
import com.brightcove.player.event.EventEmitterImpl
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.CardioDataListener
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.ui.activity.presentation.widget.activity.player.StartCounterTimer
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/** Runnable that performs one of several captured actions, selected by [kind]. */
class RunnableDispatcher(
	@JvmField val target: Any?,
	@JvmField val kind: Int,
	@JvmField val firstArg: Any?,
	@JvmField val secondArg: Any?
) : Runnable {

	@Suppress("UNCHECKED_CAST")
	override fun run() {
		when (kind) {
			0 -> DefaultSurfaceProcessor.l(
				target as DefaultSurfaceProcessor,
				firstArg as Runnable,
				secondArg as Runnable
			)
			1 -> InternalImageProcessor.b(
				target as InternalImageProcessor,
				firstArg as ImageProcessor.Request,
				secondArg as CallbackToFutureAdapter.Completer<Any?>
			)
			2 -> SurfaceProcessorNode.a(
				target as SurfaceProcessorNode,
				firstArg as SurfaceEdge,
				secondArg as Map.Entry<Any?, Any?>
			)
			3 -> AudioSource.b(
				target as AudioSource,
				firstArg as Executor,
				secondArg as AudioSource.AudioSourceCallback
			)
			4 -> BufferedAudioStream.e(
				target as BufferedAudioStream,
				firstArg as AudioStream.AudioStreamCallback,
				secondArg as Executor
			)
			5 -> QueryInterceptorDatabase.g(
				target as QueryInterceptorDatabase,
				firstArg as String,
				secondArg as Array<Any?>
			)
			6 -> QueryInterceptorDatabase.a(
				target as QueryInterceptorDatabase,
				firstArg as String,
				secondArg as List<Any?>
			)
			7 -> WorkerUpdater.b(
				target as SettableFuture<Any?>,
				firstArg as WorkManagerImpl,
				secondArg as WorkRequest
			)
			8 -> EventEmitterImpl.a(
				target as EventEmitterImpl,
				firstArg as String,
				secondArg as Map<String, Any?>
			)
			9 -> {
				val dispatcher = target as AudioRendererEventListener.EventDispatcher
				val format = firstArg as Format
				val evaluation = secondArg as DecoderReuseEvaluation
				dispatcher.b.n(format, evaluation)
			}
			10 -> {
				val dispatcher = target as DrmSessionEventListener.EventDispatcher
				val listener = firstArg as DrmSessionEventListener
				val e = secondArg as Exception
				listener.onDrmSessionManagerError(dispatcher.a, dispatcher.b, e)
			}
			11 -> {
				val dispatcher = target as MediaSourceEventListener.EventDispatcher
				val listener = firstArg as MediaSourceEventListener
				val data = secondArg as MediaLoadData
				listener.onDownstreamFormatChanged(dispatcher.a, dispatcher.b, data)
			}
			12 -> {
				val future = target as ListenableFuture<Any?>
				val outputFuture = firstArg as com.google.common.util.concurrent.SettableFuture<Any?>
				val function = secondArg as AsyncFunction<Any?, Any?>
				val value: Any?
				try {
					// The input value is read first. If the input was cancelled, the output is
					// cancelled with false, so it is not interrupted. An ExecutionException passes
					// on its cause, or itself when the cause is null. A RuntimeException or Error
					// goes to outputFuture.u as it is, and each case returns before function runs.
					value = Futures.b(future)
				} catch (e: CancellationException) {
					outputFuture.cancel(false)
					return
				} catch (e: ExecutionException) {
					val cause = e.cause
					outputFuture.u(cause ?: e)
					return
				} catch (e: RuntimeException) {
					outputFuture.u(e)
					return
				} catch (e: Error) {
					outputFuture.u(e)
					return
				}
				try {
					// function.apply runs only after a value was read. Anything it throws, Error
					// included, goes to outputFuture.u instead of leaving run.
					outputFuture.v(function.apply(value))
				} catch (e: Throwable) {
					outputFuture.u(e)
				}
			}
			13 -> {
				val dispatcher = target as VideoRendererEventListener.EventDispatcher
				val format = firstArg as Format
				val evaluation = secondArg as DecoderReuseEvaluation
				dispatcher.b.f(format, evaluation)
			}
			14 -> {
				val callable = target as Callable<*>
				val executor = firstArg as Executor
				val source = secondArg as TaskCompletionSource<Any?>
				// callable.call() runs on the thread that runs this Runnable. Any Exception,
				// including a ClassCastException when the result is not a Task, goes to source.a
				// and h is never reached; an Error is not caught here.
				try {
					(callable.call() as Task<Any?>)
						.h(executor, com.google.firebase.crashlytics.internal.common.d_2(1, source))
				} catch (e: Exception) {
					source.a(e)
				}
			}
			15 -> SessionManager.b(
				target as SessionManager,
				firstArg as Context,
				secondArg as PerfSession
			)
			16 -> {
				val manager = target as TransportManager
				val metric = firstArg as GaugeMetric
				val state = secondArg as ApplicationProcessState
				// Kinds 16, 17 and 18 differ only in the setter, I, J or K, that places the metric
				// on builder.b. Each builds a fresh builder, calls n() on it before setting the
				// metric, and ends in manager.d with the same state.
				val builder = PerfMetric.N()
				builder.n()
				PerfMetric.I(builder.b, metric)
				manager.d(builder, state)
			}
			17 -> {
				val manager = target as TransportManager
				val metric = firstArg as TraceMetric
				val state = secondArg as ApplicationProcessState
				val builder = PerfMetric.N()
				builder.n()
				PerfMetric.J(builder.b, metric)
				manager.d(builder, state)
			}
			18 -> {
				val manager = target as TransportManager
				val metric = firstArg as NetworkRequestMetric
				val state = secondArg as ApplicationProcessState
				val builder = PerfMetric.N()
				builder.n()
				PerfMetric.K(builder.b, metric)
				manager.d(builder, state)
			}
			19 -> (target as BiConsumer<String, ConfigContainer>).a(
				firstArg as String,
				secondArg as ConfigContainer
			)
			20 -> (target as CardioDataCollectionView).bindData(
				firstArg as ActivityEditableData,
				CardioDataListener(secondArg as TrainingDetailsActivityItemViewHolder)
			)
			21 -> TrainingDetailsActivityItemViewHolder.bindStrengthSetData(
				target as StrengthSetCollectionView,
				firstArg as ActivityEditableData,
				secondArg as TrainingDetailsActivityItemViewHolder
			)
			22 -> {
				val countdown = target as ActivityPlayerCountdown
				val secondsRemaining = firstArg as Ref.IntRef
				val time = secondArg as Ref.LongRef
				// The text shows secondsRemaining as it is, while the listener gets one less: with
				// 5 the text reads "5" and the listener gets 4. An earlier timer is cancelled
				// before the new StartCounterTimer is started and stored. The same IntRef and
				// LongRef objects are handed to the new timer.
				countdown.setCountdownText(secondsRemaining.element.toString())
				countdown.listener?.onCountdownTick(countdown.item, secondsRemaining.element - 1)
				countdown.timer?.cancel()
				countdown.timer = StartCounterTimer(countdown, secondsRemaining, time).start()
			}
			else -> {
				val interactor = target as WifiConnectInteractor
				val function = firstArg as () -> Any?
				val counter = secondArg as Ref.IntRef
				// Each run that finds Wi-Fi off posts retryRunnable after 100 ms and raises
				// counter. Starting from 0, that allows 30 retries, at least 3 seconds of delays,
				// before the failure is logged and nothing more is posted. Once Wi-Fi is on,
				// function runs once and nothing is posted.
				if (interactor.wifiManager.isWifiEnabled) {
					Logger.debug("Wifi : enabling wifi successful", "WIFI")
					function.invoke()
				} else {
					Logger.debug("Wifi : enabling wifi schedule retry", "WIFI")
					if (counter.element < 30) {
						interactor.handler.postDelayed(interactor.retryRunnable, 100L)
						counter.element++
					} else {
						Logger.debug("Wifi : enabling wifi failed", "WIFI")
					}
				}
			}
		}
	}
}
