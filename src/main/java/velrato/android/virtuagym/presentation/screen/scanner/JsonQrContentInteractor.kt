/*
 * Reads a scanned code that is URL-encoded JSON and writes its contents to the local database. The
 * activities are read and inserted one at a time, while the body metrics are converted to metric
 * units and inserted together. The counts and metrics that went in come back as a Result.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import org.json.JSONObject
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.util.MoshiInstance
import velrato.android.common.extensions.await
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.virtuagym.presentation.screen.scanner.model.QrCodeContentActivityJsonModel
import velrato.android.virtuagym.presentation.screen.scanner.model.QrCodeContentBodymetricJsonModel
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Stores what a scanned JSON code holds for today: the activities under "act" (by their definition
 * id, with calories, duration in seconds, distance and strength sets) go into the diary, the body
 * metrics under "bm" (type, value and unit) into the progress trackers, in metric units.
 */
class JsonQrContentInteractor @Inject constructor() {

    /**
     * These are field-injected, so they must be set before processJsonContent runs, or lateinit
     * access throws.
     */
    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
    @Inject lateinit var speedUnit: SpeedUnit
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    /**
     * What was stored: the number of diary activities, and the body metrics; one body metric
     * opens its tracker ([progressTrackerData] is its type), several open as one measurement.
     */
    class Result(
        val diaryActivityCount: Int,
        val progressTrackerCount: Int,
        val progressTrackerData: String?,
        val bodyMetrics: List<BodyMetric>?,
    )

    /**
     * Throws on text that URLDecoder or JSONObject rejects, or on a field Moshi can't read.
     * Activities are stored before the body metrics are read, so a failure there leaves the
     * activities already inserted.
     */
    suspend fun processJsonContent(content: String): Result {
        /**
         * URL decoding also turns '+' into a space, so a literal plus inside the JSON must arrive
         * as %2B.
         */
        val json = JSONObject(URLDecoder.decode(content, "UTF-8"))
        /**
         * One timestamp serves every record, so all of them land on the same day and moment.
         */
        val now = Timestamp.now()

        /**
         * Each array element is turned back into a string for the generated adapter. A missing
         * "act" array gives an empty list.
         */
        val activityAdapter = MoshiInstance.moshi.adapter(QrCodeContentActivityJsonModel::class.java)
        val activityModels = json.optJSONArray("act")?.let { array ->
            (0 until array.length()).mapNotNull { activityAdapter.fromJson(array.getJSONObject(it).toString()) }
        }.orEmpty()
        /**
         * Counts only the activities that were actually inserted.
         */
        var diaryActivityCount = 0
        for (model in activityModels) {
            // An entry without an id is skipped.
            val definitionId = model.id ?: continue
            // An activity whose definition isn't known here is left out.
            activityDefinitionRepository.findByRemoteIdAsync(definitionId) ?: continue
            // The factory may give no activity, in which case the entry is skipped.
            val activity = activityFactory.createNewForDay(definitionId, now, false, null, userDetails.getUserWeight())?.activity ?: continue
            // Only fields present in the code override what the factory set.
            model.cal?.let { activity.calories = it }
            // dur is in seconds, so 1800 becomes a 30-minute duration.
            model.dur?.let { activity.duration = Duration(it, TimeUnit.SECONDS) }
            // Any unit other than the miles initial, including none, is read as kilometres.
            model.dis?.let { activity.distance = Distance(it, if (model.dis_u == DistanceUnit.MILES.initial) DistanceUnit.MILES else DistanceUnit.KM) }
            model.sts?.let { values ->
                val type = SetType.fromId(model.sts_t ?: SetType.REPS.id)
                // As with distance, anything but the pounds initial means kilograms.
                val weightUnit = if (model.wei_u == WeightUnit.LBS.initial) WeightUnit.LBS else WeightUnit.KG
                activity.setType = type
                // Makes one set per sts value, numbered by its index, and matches weights by
                // index. With sts [10, 8, 6] and wei [20, 25], the third set gets weight 0.
                activity.sets = values.mapIndexed { position, value ->
                    StrengthSet(value, Weight(model.wei?.getOrNull(position)?.toFloat() ?: 0f, weightUnit), type, position)
                }.toMutableList()
            }
            activity.isDone = true
            // The insert is awaited, so each activity is stored before the next entry is read.
            activityDataMapper.insertActivities(listOf(activity)).await()
            // Only reached after a successful insert.
            diaryActivityCount++
        }

        val bodyMetricAdapter = MoshiInstance.moshi.adapter(QrCodeContentBodymetricJsonModel::class.java)
        /**
         * Each value is converted to metric before the factory sees it. Entries the factory
         * returns null for are dropped.
         */
        val bodyMetrics = json.optJSONArray("bm")?.let { array ->
            (0 until array.length()).mapNotNull { bodyMetricAdapter.fromJson(array.getJSONObject(it).toString()) }
        }.orEmpty().mapNotNull { model ->
            bodyMetricFactory.create(model.typ, toMetric(model.`val`, model.val_u), now, true)
        }
        /**
         * Skips the write when no metric survived.
         */
        if (bodyMetrics.isNotEmpty()) {
            bodyMetricDataMapper.insertAll(bodyMetrics)
        }
        /**
         * One metric gives count 1 and its type with no list. Three metrics give count 0, no type
         * and the list of three. None give 0, null and null.
         */
        return Result(
            diaryActivityCount = diaryActivityCount,
            progressTrackerCount = if (bodyMetrics.size == 1) 1 else 0,
            progressTrackerData = bodyMetrics.singleOrNull()?.type,
            bodyMetrics = bodyMetrics.takeIf { it.size > 1 },
        )
    }

    /** Weights in pounds and lengths in inches are stored in kilograms and centimetres. */
    private fun toMetric(value: Float, unit: String?): Float = when (unit?.lowercase()) {
        "lb", "lbs" -> WeightUnit.KG.convert(value.toDouble(), WeightUnit.LBS).toFloat()
        "in", "inch" -> value * CM_PER_INCH
        else -> value
    }

    companion object {
        /**
         * So 70 in becomes 177.8 cm.
         */
        private const val CM_PER_INCH = 2.54f
    }
}
