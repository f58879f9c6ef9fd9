/*
 * Converts pause lists between JSON and models using Moshi. parsePauses maps each parsed record's
 * ts_start and ts_end into a TrainingSessionPauseTimeFrame. Each call builds its own Moshi
 * instance and list adapter.
 */
package velrato.android.activity_core.trainingsessions.parser

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionPauseJsonModel

object TrainingSessionPausesJsonParser {

    @JvmStatic
    fun parsePauses(gpsData: String?): List<TrainingSessionPauseTimeFrame> {
        // Null or empty input returns an empty list without calling Moshi.
        if (gpsData.isNullOrEmpty()) {
            return emptyList()
        }
        val pauses = mutableListOf<TrainingSessionPauseTimeFrame>()
        // A null result from parseJson, such as for the JSON literal null, also leaves the list
        // empty. Malformed JSON lets Moshi's exception propagate.
        parseJson(gpsData)?.forEach {
            pauses.add(TrainingSessionPauseTimeFrame(it.ts_start, it.ts_end))
        }

        return pauses
    }

    @JvmStatic
    fun serializePauses(pauses: List<TrainingSessionPauseJsonModel>?): String {
        val moshi = Moshi.Builder().build()
        val type = Types.newParameterizedType(
            List::class.java,
            TrainingSessionPauseJsonModel::class.java
        )

        // Writes a JSON array in the same shape that parseJson reads back.
        return moshi.adapter<List<TrainingSessionPauseJsonModel>>(type).toJson(pauses)
    }

    @JvmStatic
    fun parseJson(gpsData: String): List<TrainingSessionPauseJsonModel>? {
        val moshi = Moshi.Builder().build()
        val type = Types.newParameterizedType(
            List::class.java,
            TrainingSessionPauseJsonModel::class.java
        )
        // Returns null when the JSON text is the literal null.
        return moshi.adapter<List<TrainingSessionPauseJsonModel>>(type).fromJson(gpsData)
    }
}
