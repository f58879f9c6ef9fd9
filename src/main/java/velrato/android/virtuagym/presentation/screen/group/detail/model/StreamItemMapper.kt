/*
 * Turns a database cursor row into a SocialUpdate by delegating entirely to socialUpdateMapper.
 * That field has to be assigned before fromCursor runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import javax.inject.Inject

class StreamItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<SocialUpdate> {
    lateinit var socialUpdateMapper: SocialUpdateMapper

    override fun fromCursor(cursor: Cursor): SocialUpdate {
        return socialUpdateMapper.fromCursor(cursor)
    }
}
