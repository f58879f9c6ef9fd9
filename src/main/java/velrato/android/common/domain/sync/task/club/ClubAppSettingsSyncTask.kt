/*
 * Downloads the club app settings only when a stored club has the custom home screen feature
 * enabled, and reports the outcome to an Rx subscriber. call builds a query over the club and club
 * feature tables and findClubs runs it. SyncIfAny turns the matching clubs into either an
 * immediate 0 or a fetch-and-replace of the settings. The resulting number goes to the shared
 * success handler with the CLUB_APP_SETTINGS option.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.ClubFeatureTable
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.logging.Logger

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import rx.Single
import rx.SingleSubscriber
import rx.functions.Func1

class ClubAppSettingsSyncTask @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubAppSettingsRepository: ClubAppSettingsRepository
    @Inject lateinit var replaceClubAppSettings: ReplaceClubAppSettings

    override fun call(singleSubscriber: SingleSubscriber<in Any>) {
        val commonOnSuccess = CommonOnSuccessUpdateSyncTimestamp(
            singleSubscriber,
            "club app settings downloaded : sync task finished",
            CommonSyncTimestampTracker.Options.CLUB_APP_SETTINGS
        )

        val clubName = ClubTable.tableName
        val clubFeature = ClubFeatureTable.tableName
        val clubTableIdColumn = ClubTable.idColumn
        val clubFeatureClubIdColumn = ClubFeatureTable.clubIdColumn
        val clubFeatureNameColumn = ClubFeatureTable.nameColumn
        val clubFeatureEnabledColumn = ClubFeatureTable.enabledColumn

        // The inner join pairs each club with its feature rows by club id. The where clauses keep
        // only the custom home screen feature with its enabled column equal to 1, so a club with
        // that feature disabled does not match.
        val joinOnClause = String.format("%s.%s = %s.%s", clubName, clubTableIdColumn, clubFeature, clubFeatureClubIdColumn)
        val andClubFeatureNameColumnEquals = "$clubFeature.$clubFeatureNameColumn"
        val andClubFeatureEnabledColumnIsTrue = "$clubFeature.$clubFeatureEnabledColumn"

        val queryBuilder = SqlQueryBuilder()
            .select("$clubName.*")
            .from(clubName)
            .join("INNER JOIN", clubFeature)
            .on(joinOnClause)
            .where(andClubFeatureNameColumnEquals)
            .isEqualTo(ClubFeatureOption.CUSTOM_HOME_SCREEN)
            .and(andClubFeatureEnabledColumnIsTrue)
            .isEqualTo(1)

        // Errors from the query or thrown inside SyncIfAny reach OnSyncError instead of the
        // success handler.
        clubRepository.findClubs(queryBuilder.build())
            .flatMap(SyncIfAny())
            .subscribe(commonOnSuccess, OnSyncError(singleSubscriber))
    }

    inner class SyncIfAny : Func1<List<Any?>, Single<out Number>> {

        override fun call(clubs: List<Any?>): Single<out Number> {
            return if (clubs.isEmpty()) {
                // With no matching club no request is made, and the success handler still receives
                // 0.
                Single.just(0)
            } else {
                // The settings are only fetched when a club has the custom home screen enabled
                Single.fromCallable {
                    // runBlocking bridges the suspending repository call into the Rx callable,
                    // blocking the subscribing thread until the fetch and replace finish.
                    runBlocking {
                        when (val result = clubAppSettingsRepository.get()) {
                            is ApiResult.Success -> replaceClubAppSettings.call(result.data).toBlocking().value()
                            is ApiResult.Error -> {
                                Logger.log(result.exception)
                                // A failed API call is only logged and emitted as 0, so the task
                                // still ends as a success.
                                0L
                            }
                            else -> throw IllegalStateException("Unexpected state: $result")
                        }
                    }
                }
            }
        }
    }

}
