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

/** Runnable that performs one of several captured actions, selected by [a]. */
class RunnableDispatcher(
	@JvmField val b: Any?,
	@JvmField val a: Int,
	@JvmField val s: Any?,
	@JvmField val x: Any?
) : Runnable {

	@Suppress("UNCHECKED_CAST")
	override fun run() {
		when (a) {
			0 -> DefaultSurfaceProcessor.l(
				b as DefaultSurfaceProcessor,
				s as Runnable,
				x as Runnable
			)
			1 -> InternalImageProcessor.b(
				b as InternalImageProcessor,
				s as ImageProcessor.Request,
				x as CallbackToFutureAdapter.Completer<Any?>
			)
			2 -> SurfaceProcessorNode.a(
				b as SurfaceProcessorNode,
				s as SurfaceEdge,
				x as Map.Entry<Any?, Any?>
			)
			3 -> AudioSource.b(
				b as AudioSource,
				s as Executor,
				x as AudioSource.AudioSourceCallback
			)
			4 -> BufferedAudioStream.e(
				b as BufferedAudioStream,
				s as AudioStream.AudioStreamCallback,
				x as Executor
			)
			5 -> QueryInterceptorDatabase.g(
				b as QueryInterceptorDatabase,
				s as String,
				x as Array<Any?>
			)
			6 -> QueryInterceptorDatabase.a(
				b as QueryInterceptorDatabase,
				s as String,
				x as List<Any?>
			)
			7 -> WorkerUpdater.b(
				b as SettableFuture<Any?>,
				s as WorkManagerImpl,
				x as WorkRequest
			)
			8 -> EventEmitterImpl.a(
				b as EventEmitterImpl,
				s as String,
				x as Map<String, Any?>
			)
			9 -> {
				val dispatcher = b as AudioRendererEventListener.EventDispatcher
				val format = s as Format
				val evaluation = x as DecoderReuseEvaluation
				dispatcher.b.n(format, evaluation)
			}
			10 -> {
				val dispatcher = b as DrmSessionEventListener.EventDispatcher
				val listener = s as DrmSessionEventListener
				val e = x as Exception
				listener.onDrmSessionManagerError(dispatcher.a, dispatcher.b, e)
			}
			11 -> {
				val dispatcher = b as MediaSourceEventListener.EventDispatcher
				val listener = s as MediaSourceEventListener
				val data = x as MediaLoadData
				listener.onDownstreamFormatChanged(dispatcher.a, dispatcher.b, data)
			}
			12 -> {
				val future = b as ListenableFuture<Any?>
				val outputFuture = s as com.google.common.util.concurrent.SettableFuture<Any?>
				val function = x as AsyncFunction<Any?, Any?>
				val value: Any?
				try {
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
					outputFuture.v(function.apply(value))
				} catch (e: Throwable) {
					outputFuture.u(e)
				}
			}
			13 -> {
				val dispatcher = b as VideoRendererEventListener.EventDispatcher
				val format = s as Format
				val evaluation = x as DecoderReuseEvaluation
				dispatcher.b.f(format, evaluation)
			}
			14 -> {
				val callable = b as Callable<*>
				val executor = s as Executor
				val source = x as TaskCompletionSource<Any?>
				try {
					(callable.call() as Task<Any?>)
						.h(executor, com.google.firebase.crashlytics.internal.common.d_2(1, source))
				} catch (e: Exception) {
					source.a(e)
				}
			}
			15 -> SessionManager.b(
				b as SessionManager,
				s as Context,
				x as PerfSession
			)
			16 -> {
				val manager = b as TransportManager
				val metric = s as GaugeMetric
				val state = x as ApplicationProcessState
				val builder = PerfMetric.N()
				builder.n()
				PerfMetric.I(builder.b, metric)
				manager.d(builder, state)
			}
			17 -> {
				val manager = b as TransportManager
				val metric = s as TraceMetric
				val state = x as ApplicationProcessState
				val builder = PerfMetric.N()
				builder.n()
				PerfMetric.J(builder.b, metric)
				manager.d(builder, state)
			}
			18 -> {
				val manager = b as TransportManager
				val metric = s as NetworkRequestMetric
				val state = x as ApplicationProcessState
				val builder = PerfMetric.N()
				builder.n()
				PerfMetric.K(builder.b, metric)
				manager.d(builder, state)
			}
			19 -> (b as BiConsumer<String, ConfigContainer>).a(
				s as String,
				x as ConfigContainer
			)
			20 -> (b as CardioDataCollectionView).bindData(
				s as ActivityEditableData,
				CardioDataListener(x as TrainingDetailsActivityItemViewHolder)
			)
			21 -> TrainingDetailsActivityItemViewHolder.bindStrengthSetData(
				b as StrengthSetCollectionView,
				s as ActivityEditableData,
				x as TrainingDetailsActivityItemViewHolder
			)
			22 -> {
				val countdown = b as ActivityPlayerCountdown
				val secondsRemaining = s as Ref.IntRef
				val time = x as Ref.LongRef
				countdown.setCountdownText(secondsRemaining.element.toString())
				countdown.listener?.onCountdownTick(countdown.item, secondsRemaining.element - 1)
				countdown.timer?.cancel()
				countdown.timer = StartCounterTimer(countdown, secondsRemaining, time).start()
			}
			else -> {
				val interactor = b as WifiConnectInteractor
				val function = s as () -> Any?
				val counter = x as Ref.IntRef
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
