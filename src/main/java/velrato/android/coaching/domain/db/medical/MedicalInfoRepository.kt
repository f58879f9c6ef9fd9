/*
 * Reads rows of the medical_info table and turns each cursor row into a MedicalInfo through the
 * injected mapper. Each suspend finder builds a query, runs it as a SelectDatabaseOperation and
 * maps the cursor, most of them inside withContext(Dispatchers.IO). queryMedicalInfoList and
 * queryMedicalInfo return an Rx Single instead. The selected-client lookups start from
 * queryByType, which reads both ids from coachClientRepository when it is called, so results
 * follow whichever client is selected at that moment. The guid, dirty and deleted columns split
 * the rows into unsynced, updated and deleted sets.
 */
package velrato.android.coaching.domain.db.medical

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single

class MedicalInfoRepository @Inject constructor() : Repository<MedicalInfo>() {

    @Inject
    lateinit var mapper: MedicalInfoMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * Returns the builder unbuilt so callers can still add ordering or a limit. It keeps only rows
     * of the given type whose deleted flag is 0 and that match the selected client by either its
     * local member id or its member id.
     */
    fun queryByType(type: MedicalInfoType): SqlQueryBuilder {
        // Match medical info on either the local member id or the member id.
        val clubMemberId = coachClientRepository.selectedLocalMemberId
        val coachClientId = coachClientRepository.selectedMemberId

        val queryBuilder = a_2.selectAllQuery()
        queryBuilder.from("medical_info")
        queryBuilder.where("(local_member_id = $clubMemberId OR member_id = $coachClientId)")
        queryBuilder.and("type")
        queryBuilder.equalTo(type.technicalValue)
        queryBuilder.and("deleted")
        queryBuilder.equalTo(0)

        return queryBuilder
    }

    /**
     * Looks a row up by guid whatever its deleted flag is. With limit 1 and firstOrNull, the
     * result is null when no row has that guid.
     */
    suspend fun findByGuid(guid: String): MedicalInfo? = withContext(Dispatchers.IO) {
        val queryBuilder = a_2.selectAllQuery(Unit);
        queryBuilder.from("medical_info")
        queryBuilder.where("guid")
        queryBuilder.equalTo(guid)
        queryBuilder.limit(1)
        val rawQuery = queryBuilder.build()
        val selectOperation = SelectDatabaseOperation(rawQuery)
        val cursor = selectOperation.execute()
        return@withContext cursor.mapCursorWith(mapper).firstOrNull()
    }

    /**
     * Selects rows that have a guid and whose dirty and deleted flags are both 1. With
     * findUnsynced and findUpdated, these sets never overlap. A row without a guid can only be
     * unsynced, and a row with a guid is split by its deleted flag. A row with no guid and deleted
     * = 1 matches none of the three.
     */
    suspend fun findDeleted(): List<MedicalInfo> = withContext(Dispatchers.IO) {
        val queryBuilder = a_2.selectAllQuery(Unit);
        queryBuilder.from("medical_info")
        queryBuilder.where("guid")
        queryBuilder.isNotNull()
        queryBuilder.and("dirty")
        queryBuilder.equalTo(1)
        queryBuilder.and("deleted")
        queryBuilder.equalTo(1)
        val rawQuery = queryBuilder.build()
        val selectOperation = SelectDatabaseOperation(rawQuery)
        val cursor = selectOperation.execute()
        return@withContext cursor.mapCursorWith(mapper)
    }

    /**
     * Sorting by timestamp_created descending and keeping one row picks the newest MAIN_GOAL
     * entry. The result is null when the selected client has none. The query runs on the caller's
     * dispatcher because no withContext wraps it.
     */
    suspend fun findMainGoalForSelectedClient(): MedicalInfo? {
        val queryBuilder = queryByType(MedicalInfoType.MAIN_GOAL)
        queryBuilder.orderBy("timestamp_created DESC")
        queryBuilder.limit(1)
        val rawQuery = queryBuilder.build()
        val selectOperation = SelectDatabaseOperation(rawQuery)
        val cursor = selectOperation.execute()
        return cursor.mapCursorWith(mapper).firstOrNull()
    }

    /**
     * Selects rows that were never given a guid and are not deleted, whatever their dirty flag is.
     */
    suspend fun findUnsynced(): List<MedicalInfo> = withContext(Dispatchers.IO) {
        val queryBuilder = a_2.selectAllQuery(Unit);
        queryBuilder.from("medical_info")
        queryBuilder.where("guid")
        queryBuilder.isNull()
        queryBuilder.and("deleted")
        queryBuilder.equalTo(0)
        val rawQuery = queryBuilder.build()
        val selectOperation = SelectDatabaseOperation(rawQuery)
        val cursor = selectOperation.execute()
        return@withContext cursor.mapCursorWith(mapper)
    }

    suspend fun findUpdated(): List<MedicalInfo> = withContext(Dispatchers.IO) {
        val queryBuilder = a_2.selectAllQuery(Unit);
        queryBuilder.from("medical_info")
        queryBuilder.where("guid")
        queryBuilder.isNotNull()
        queryBuilder.and("dirty")
        queryBuilder.equalTo(1)
        queryBuilder.and("deleted")
        queryBuilder.equalTo(0)
        val rawQuery = queryBuilder.build()
        val selectOperation = SelectDatabaseOperation(rawQuery)
        val cursor = selectOperation.execute()
        return@withContext cursor.mapCursorWith(mapper)
    }

    /**
     * Runs a prebuilt query and maps the cursor with the same mapper the suspend finders use.
     * applySchedulers is applied to the Single before it is returned.
     */
    fun queryMedicalInfoList(query: SqlQueryBuilder.SqlQuery): Single<List<MedicalInfo>> {
        return a_2.select(query).map(MapCursorToEntitiesFunction<MedicalInfo>(mapper)).applySchedulers()
    }

    /**
     * Keeps only the first mapped row of the list query.
     */
    fun queryMedicalInfo(query: SqlQueryBuilder.SqlQuery): Single<MedicalInfo> {
        return queryMedicalInfoList(query).map { it.firstOrNull() }
    }

}
