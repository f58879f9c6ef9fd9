package velrato.android.ui.activity.presentation.screen.training.gpsmap.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import velrato.android.activity_core.trainingsessions.parser.TrainingSessionPausesJsonParser
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.PaceSplit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointJsonParser
import javax.inject.Inject

class TrainingSessionGpsPathInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    companion object {
        /**
         * Parse the training session's GPS start point, GPS points, and pauses json to generate a list of
         * timestamped GPS points that form the path of the session. A point is marked duringPause when it or
         * the previous point falls within a pause.
         */
        fun createGpsPathPoints(startPointJsonString: String?, gpsPointsJsonString: String?, pausesJsonString: String?): ArrayList<GpsPathPoint> {
            val result = ArrayList<GpsPathPoint>()
            val jsonString = startPointJsonString ?: ""
            val gson = Gson()

            // Without a start point the relative points cannot be placed, so the result stays
            // empty.
            val absoluteGpsStartPoint = if (jsonString.isEmpty()) {
                null
            } else {
                val startPointJsonModel = gson.fromJson<TrainingSessionGpsStartPointJsonModel>(jsonString, TrainingSessionGpsStartPointJsonModel::class.java)

                GpsPoint(startPointJsonModel.lat, startPointJsonModel.lng, startPointJsonModel.alt, 0)
            }

            if (absoluteGpsStartPoint != null) {
                var distanceFromStart = 0.0
                var cleanDuration: Long = 0
                var gpsPathPoint = GpsPathPoint(absoluteGpsStartPoint, distanceFromStart, cleanDuration, false)

                /**
                 * Each point holds its latitude, longitude and altitude as offsets from the start point.
                 */
                val relativeGpsPoints: List<GpsPoint> = gpsPointsJsonString.let {
                    // A null or empty string yields no relative points; only the start point is
                    // then returned.
                    if (it == null || it.isEmpty()) {
                        emptyList()
                    } else {
                        GpsPointJsonParser.parseGpsPointsJson(it)?.let {
                            val list = ArrayList<GpsPoint>()
                            it.forEach { jsonModel ->
                                list.add(GpsPoint(jsonModel.lat, jsonModel.lng, jsonModel.alt, jsonModel.ts))
                            }
                            list
                        } ?: emptyList()
                    }
                }

                if (relativeGpsPoints.isEmpty()) {
                    result.add(gpsPathPoint)
                } else {
                    // Retrieve the TS pauses JSON and parse
                    val pausedTimeFrames = TrainingSessionPausesJsonParser.parsePauses(pausesJsonString)

                    for (currentPoint in relativeGpsPoints) {
                        val act_timestamp = currentPoint.timestamp
                        // Offsets are stored scaled by 100000, so 150 means 0.0015 degrees.
                        val latOffset = currentPoint.latitude / 100000.0
                        val lngOffset = currentPoint.longitude / 100000.0
                        // Inflate the relative geo point back to an absolute geo point
                        val absoluteGeoPoint = GpsPoint(absoluteGpsStartPoint.latitude + latOffset, absoluteGpsStartPoint.longitude + lngOffset, absoluteGpsStartPoint.altitude + currentPoint.altitude, act_timestamp)

                        // A point counts as paused when it or the previous point falls within a paused time frame.
                        // Paused points add neither duration nor distance.
                        val duringPause = pausedTimeFrames.find {
                            (gpsPathPoint.gpsPoint.timestamp >= it.pauseStart && (it.pauseEnd == null || gpsPathPoint.gpsPoint.timestamp < it.pauseEnd!!)) || (act_timestamp >= it.pauseStart && (it.pauseEnd == null || act_timestamp < it.pauseEnd!!))
                        } != null

                        val elapsedTime = if (duringPause) {
                            0L
                        } else act_timestamp - gpsPathPoint.gpsPoint.timestamp
                        cleanDuration += elapsedTime

                        // Append distance to distance from start for each point added outside a pause
                        if (!duringPause) {
                            // Distance is measured against the previous path point, including when
                            // that point was itself paused.
                            distanceFromStart += absoluteGeoPoint.calculateDistanceBetween(gpsPathPoint.gpsPoint, true)
                        }

                        gpsPathPoint = GpsPathPoint(absoluteGeoPoint, distanceFromStart, cleanDuration, duringPause)

                        result.add(gpsPathPoint)
                    }
                }
            }

            return result
        }

        fun toLatLngList(paceSplits: ArrayList<PaceSplit>): ArrayList<LatLng> {
            val filteredPaceSplits = paceSplits.filter {
                it.latitude != null && it.longitude != null
            }

            // The map result is cast to ArrayList; points missing either coordinate are dropped.
            return filteredPaceSplits.map { LatLng(it.latitude!!, it.longitude!!) } as ArrayList<LatLng>
        }
    }

    /**
     * Splits the path into pace splits of one kilometer or one mile, each holding its distance, duration,
     * elevation difference and end location.
     */
    fun calculatePaceSplits(gpsPathPoints: List<GpsPathPoint>): ArrayList<PaceSplit> {
        val paceSplits = ArrayList<PaceSplit>()

        // At least two points are needed to form a segment; reduce yields each consecutive pair.
        if (gpsPathPoints.size <= 1) {
            return paceSplits
        }

        // Meters per mile when the unit is not KM.
        val meterToPaceSplitMultiplier = if (userDetails.getDistanceUnit() == DistanceUnit.KM) 1000.0 else 1609.344

        // Distance and duration at which the current pace split started
        var totalMetersToCurrentMultiplierBeforeAdd = 0.0
        var durationBeforeCurrentSplit = 0.0

        gpsPathPoints.reduceIndexed { index, previousGpsPathPoint, gpsPathPoint ->
            // If we don't have an existing paceSplit, add the first point for this one
            if (paceSplits.isEmpty()) {
                // The split's elevation first holds its starting altitude and is later replaced by
                // the altitude difference.
                paceSplits.add(PaceSplit(gpsPathPoint.gpsPoint.altitude, 0.0, 0.0))
            }

            // End distance of the current split in meters; with two km splits this is 2000.0.
            val totalMetersToCurrentMultiplier = paceSplits.size * meterToPaceSplitMultiplier
            val paceSplitToUpdate = paceSplits.last()

            // Distance is stored in units (km or mi) relative to the split start, so a point at
            // 1500 m in the second km split gives 0.5.
            paceSplitToUpdate.distance = (gpsPathPoint.distance - totalMetersToCurrentMultiplierBeforeAdd) / meterToPaceSplitMultiplier
            paceSplitToUpdate.duration = gpsPathPoint.duration.toDouble() - durationBeforeCurrentSplit

            // Adding a new pace split means ending the current pace split and starting a new one.
            if (gpsPathPoint.distance >= totalMetersToCurrentMultiplier) {
                val segmentDistance = gpsPathPoint.distance - previousGpsPathPoint.distance
                val deltaTime = gpsPathPoint.duration - previousGpsPathPoint.duration
                val remainder = gpsPathPoint.distance - totalMetersToCurrentMultiplier
                // Interpolates the time at the exact split distance, assuming constant speed
                // across the segment. E.g. deltaTime 10000, segmentDistance 20 m, remainder 5 m
                // gives 2500 past the split point. A segment of zero length cannot reach here
                // unless it lands exactly on the boundary.
                val paceSplitEndTimeToInterpolate = deltaTime * remainder / segmentDistance
                val newSplitStartingPoint = gpsPathPoint.distance - remainder

                val splitEndDuration = gpsPathPoint.duration.toDouble() - paceSplitEndTimeToInterpolate

                // Update the previous split to end at the exact split point.
                paceSplitToUpdate.distance = (newSplitStartingPoint - totalMetersToCurrentMultiplierBeforeAdd) / meterToPaceSplitMultiplier
                paceSplitToUpdate.duration = splitEndDuration - durationBeforeCurrentSplit

                var elevationDifference = gpsPathPoint.gpsPoint.altitude - paceSplitToUpdate.elevation
                if (userDetails.getDistanceUnit() != DistanceUnit.KM) {
                    // Converts the meter difference to feet for miles, truncating toward zero.
                    elevationDifference = (elevationDifference * 3.28084f).toInt().toDouble()
                }
                paceSplitToUpdate.elevation = elevationDifference

                // Interpolate the start point of the next split to the exact multiplier (1km/1mi) and use it to update the current split's endpoint
                val percentOfSegmentCompleted = remainder / segmentDistance

                // Walks back from the current point toward the previous one by the fraction lying
                // past the split point.
                val lat = gpsPathPoint.gpsPoint.latitude - (gpsPathPoint.gpsPoint.latitude - previousGpsPathPoint.gpsPoint.latitude) * percentOfSegmentCompleted
                val lng = gpsPathPoint.gpsPoint.longitude - (gpsPathPoint.gpsPoint.longitude - previousGpsPathPoint.gpsPoint.longitude) * percentOfSegmentCompleted

                paceSplitToUpdate.latitude = lat
                paceSplitToUpdate.longitude = lng

                // Add the new pace split holding the part of the segment past the split point.
                paceSplits.add(PaceSplit(gpsPathPoint.gpsPoint.altitude, remainder / meterToPaceSplitMultiplier, paceSplitEndTimeToInterpolate))

                totalMetersToCurrentMultiplierBeforeAdd = newSplitStartingPoint
                durationBeforeCurrentSplit = splitEndDuration
            }

            // The last split usually ends short of a full unit, so its elevation is finalized here
            // instead of at a boundary.
            if (index == gpsPathPoints.lastIndex) {
                // If this is the final pacesplit point, the elevation becomes the difference since the split's start.
                var elevationDifference = gpsPathPoint.gpsPoint.altitude - paceSplitToUpdate.elevation
                if (userDetails.getDistanceUnit() != DistanceUnit.KM) {
                    elevationDifference = (elevationDifference * 3.28084f).toInt().toDouble()
                }
                paceSplitToUpdate.elevation = elevationDifference
            }

            gpsPathPoint
        }

        return paceSplits
    }
}
