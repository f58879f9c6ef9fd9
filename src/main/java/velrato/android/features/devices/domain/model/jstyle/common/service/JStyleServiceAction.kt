/*
 * Handles each step of a JStyle device sync. Basic and detailed packets arrive as separate calls
 * and are appended to the service's pendingPackets and responsePackets lists. The sync-complete
 * call then sorts both lists, turns them into body metrics and activity records, and zips every
 * resulting Single on the io scheduler. When that zip succeeds, a SET_DISCONNECTED_STATE instance
 * disconnects the device and registers an INSERT_DETAILED_PACKET instance as the listener. That
 * listener's onDisconnected posts sync completed and stops the service, while a sync-complete
 * instance used as a listener posts a plain disconnect instead.
 */
package velrato.android.features.devices.domain.model.jstyle.common.service

import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.devices.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.devices.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.logging.Logger
import helpers.timestampFromCalendar
import java.util.Calendar
import java.util.Collections
import rx.Single
import rx.functions.Action1
import rx.schedulers.Schedulers

// Callback of the JStyle service; the action ID selects what the call and the disconnect callback do.
class JStyleServiceAction(val service: JStyleService, val actionID: Int) : Action1<Any>, BluetoothDeviceInteractor.DisconnectListener {

    /**
     * call and onDisconnected compare actionID against these IDs, and any other value falls into
     * their else branches.
     */
    object action {
        internal val INSERT_BASIC_PACKET = 2
        internal val ON_SYNC_COMPLETE = 0
        internal val INSERT_DETAILED_PACKET = 1
        internal val SET_DISCONNECTED_STATE = 3
    }

    override fun call(parameter: Any?) {
        when (actionID) {
            action.INSERT_BASIC_PACKET -> {
                // Packets only accumulate here, and nothing in this class empties the list; a
                // parameter of another type throws ClassCastException.
                service.pendingPackets.add(parameter as ActivityForDay)
            }
            action.ON_SYNC_COMPLETE -> {
                val singlesToZip = mutableListOf<Single<*>>()
                val singlesBasic = mutableListOf<Single<*>>()
                val metricsBasic = ArrayList<BodyMetric>()
                Collections.sort(service.pendingPackets)
                for (i in service.pendingPackets.indices) {
                    val basicPacket = service.pendingPackets[i]
                    Logger.log("ActivityForDay : " + basicPacket.toString(), null)

                    // Each of the four mappers runs in its own try, so a mapper that throws loses
                    // only its own metric and a null result is skipped, while the packet still
                    // yields the others.
                    try {
                        val stepsMetric = service.activityForDayMapper.mapToBodyMetricSteps(basicPacket)
                        if (stepsMetric != null) {
                            metricsBasic.add(stepsMetric)
                        }
                    } catch (ignored: Exception) {
                    }

                    try {
                        val distanceMetric = service.activityForDayMapper.mapToBodyMetricDistance(basicPacket)
                        if (distanceMetric != null) {
                            metricsBasic.add(distanceMetric)
                        }
                    } catch (ignored: Exception) {
                    }

                    try {
                        val caloriesMetric = service.activityForDayMapper.mapToBodyMetricCalories(basicPacket)
                        if (caloriesMetric != null) {
                            metricsBasic.add(caloriesMetric)
                        }
                    } catch (ignored: Exception) {
                    }

                    try {
                        val hoursActiveMetric = service.activityForDayMapper.mapToBodyMetricHoursActive(basicPacket)
                        if (hoursActiveMetric != null) {
                            metricsBasic.add(hoursActiveMetric)
                        }
                    } catch (ignored: Exception) {
                    }

                    if (i + 1 < service.pendingPackets.size) {
                        val nextBasicPacket = service.pendingPackets[i + 1]
                        val date = Timestamp.toCalendar(basicPacket.timestampInMillis)
                        date.add(Calendar.DAY_OF_YEAR, 1)

                        val beginningOfNextDay = timestampFromCalendar(date, Timestamp)
                        beginningOfNextDay.isSameDay(nextBasicPacket.timestampInMillis)
                    }

                    try {
                        basicPacket.timestampInMillis
                    } catch (ignored: Exception) {
                    }

                    service.activityUserDetails.getUserId()
                    basicPacket.timestampInMillis
                    // A Single.just(0) is added for every packet, so each packet puts at least one
                    // entry into the zip even when its steps are zero or below.
                    singlesBasic.add(Single.just(0))
                    // Only days with positive steps look up the steps activity for that timestamp
                    // and user, then create or update it from the packet.
                    if (basicPacket.steps > 0) {
                        val userId = service.activityUserDetails.getUserId()
                        singlesBasic.add(
                            service.activityInteractor
                                .findActivityForDay(JStyleActivityInteractor.STEPS_DEFINITION_ID, basicPacket.timestampInMillis, userId)
                                .flatMap(service.activityInteractor.CreateOrUpdateStepsActivityForDay(basicPacket))
                        )
                    }
                }
                // Metrics from all packets are tracked and inserted as one batch after the loop,
                // and the insert Single is added even when metricsBasic is empty.
                service.trackBodyMetrics(metricsBasic)
                singlesBasic.add(InsertBodyMetrics(metricsBasic).executeSingle())

                // The basic Singles are joined through ZipSinglesAction into one Single on the io
                // scheduler, which becomes the first of the two entries in singlesToZip.
                singlesToZip.add(Single.create(ZipSinglesAction(singlesBasic as List<Single<Number>>)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()))

                val singlesDetailed = mutableListOf<Single<*>>()
                // Sorting lets the lookahead below compare each packet only with its neighbour in
                // the sorted order.
                Collections.sort(service.responsePackets)


                // Sleep minutes of the following day's packet are added to the current day.
                var index = 0
                while (index < service.responsePackets.size) {
                    val detailedPacket = service.responsePackets[index]
                    Logger.log("DetailedActivityForDay : " + detailedPacket.toString(), null)

                    var startMin = detailedPacket.lightSleepRestfulMin

                    var startTimestamp = detailedPacket.timestampToFloat

                    // index moves forward before the lookahead, so responsePackets[index] is the
                    // following packet, and that packet still gets its own iteration later.
                    index++

                    var nextPacket: DetailedActivityForDay? = null
                    if (index < service.responsePackets.size) {
                        val potentialNextPacket = service.responsePackets[index]

                        // startTimestamp must be non-null whenever a later packet exists, because
                        // this !! sits outside the try and a null throws out of call.
                        val date: Calendar = Timestamp.toCalendar(startTimestamp!!)
                        date.add(Calendar.DAY_OF_YEAR, 1)

                        if (timestampFromCalendar(date, Timestamp)
                                .isSameDay(potentialNextPacket.timestampToFloat!!)
                        ) {
                            nextPacket = potentialNextPacket
                        }
                    }

                    try {
                        // Example: lightSleepRestfulMin 300 and a next-day
                        // deepSleepDurationInMinutes 120 give 420 minutes and 7.0 hours; if the
                        // neighbour is two days later it is ignored, and 300 minutes give 5.0
                        // hours.
                        val minutes = (if (nextPacket != null) startMin + nextPacket.deepSleepDurationInMinutes else startMin)
                        // Zero or negative totals are reported as 0 hours, not as a negative
                        // fraction.
                        val hours = if (minutes > 0) minutes / 60f else 0f

                        val sleepMetric = service.detailedActivityForDayMapper.mapToBodyMetricSleepHours(
                            detailedPacket,
                            hours, minutes
                        )

                        // Only a positive sleep value is tracked and queued for insert. A failure
                        // in mapping or tracking skips the metric without stopping the loop.
                        if (sleepMetric.value > 0) {
                            service.trackBodyMetrics(Collections.singletonList(sleepMetric))
                            singlesDetailed.add(InsertBodyMetrics(listOf(sleepMetric)).executeSingle())
                        }
                    } catch (ignored: Exception) {
                    }

                    val userId = service.activityUserDetails.getUserId()
                    startMin += if (nextPacket != null) nextPacket.deepSleepDurationInMinutes else 0
                    // A day with no positive sleep total gets a Single.just(0) placeholder instead
                    // of a lookup, which keeps one entry per packet in singlesDetailed.
                    val values = if (startMin > 0) {
                        service.activityInteractor
                            .findActivityForDay(JStyleActivityInteractor.SLEEP_DEFINITION_ID, startTimestamp, userId)
                            .flatMap(service.activityInteractor.CreateOrUpdateSleepActivityForDay(startMin, startTimestamp))
                    } else {
                        Single.just(0)
                    }

                    singlesDetailed.add(values)
                }
                singlesToZip.add(Single.create(ZipSinglesAction(singlesDetailed as List<Single<Number>>)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()))

                // The outer zip waits on the basic and detailed Singles. On success it calls a
                // SET_DISCONNECTED_STATE instance, which starts the disconnect; on error only
                // OnErrorLogException runs, so the disconnect step is not reached.
                val subscription = Single.create(ZipSinglesAction(singlesToZip as List<Single<Number>>))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                        JStyleServiceAction(service, action.SET_DISCONNECTED_STATE),
                        OnErrorLogException()
                    )

                // Kept in service.subscriptions so that either onDisconnected branch can clear it.
                service.subscriptions.add(subscription)
            }
            action.INSERT_DETAILED_PACKET -> {
                service.responsePackets.add(parameter as DetailedActivityForDay)
            }
            else -> {
                // The action with ID 1 also acts as the listener that finishes the sync once disconnected.
                service.bluetoothInteractor.disconnect(
                    JStyleServiceAction(service, action.INSERT_DETAILED_PACKET)
                )
            }
        }
    }

    /**
     * Both branches clear service.subscriptions and stop the service. They differ only in which
     * bus event is posted and in whether onServiceReady runs first.
     */
    override fun onDisconnected() {
        when (actionID) {
            action.ON_SYNC_COMPLETE -> {
                service.serviceBus.postDisconnected()
                service.subscriptions.clear()
                service.stopSelf()
            }
            else -> {
                service.onServiceReady()

                service.serviceBus.postSyncCompleted()
                service.subscriptions.clear()
                service.stopSelf()
            }
        }
    }
}
