package velrato.android.common.presentation.navigation.flowconfig

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import java.io.Serializable

/**
 * Serializable, so the whole config, including timestamp and userWeights, must stay serializable
 * to be passed along a navigation flow.
 */
open class ActivityFlowConfig(
    val enabled: Boolean = true,
    var visible: Boolean = false,
    var count: Int = 0,
    val canEdit: Boolean = true,
    val canDelete: Boolean = false,
    val showHeader: Boolean = false,
    val showFooter: Boolean = false,
    val isReadOnly: Boolean = false,
    var timestamp: Timestamp? = null
) : Serializable {

    /**
     * Not a constructor parameter, so Builder.build() always leaves this empty; callers set it
     * after building.
     */
    var userWeights: List<UserWeight> = listOf()

    /** Set from [Builder.activitySelectedForward]. */
    var activitySelectedForward: Boolean = false

    /** Set from [Builder.isFromTrainingDetails]. */
    var isFromTrainingDetails: Boolean = false

    /** The index of the flow's first shown item; set from [Builder.startIndex]. */
    var startIndex: Int = 0

    /** Set from [Builder.isStatic]: the activity is shown as it is, not as a diary entry. */
    var isStatic: Boolean = false

    /** Set from [Builder.openedFromExplore]. */
    var openedFromExplore: Boolean = false

    /** The config of the profile flow: the defaults. */
    class ProfileFlow : ActivityFlowConfig()

    class Builder {
        var enabled = true
        var visible = false
        var count = 0
        var canEdit = true
        var isReadOnly = false
        var canDelete = false
        var showHeader = false
        var showFooter = false
        var timestamp: Timestamp? = null

        /** The day the flow works on: [timestamp] under the name the screens set. */
        var date: Timestamp?
            get() = timestamp
            set(value) { timestamp = value }

        /** A chosen activity goes straight on (as a scanned activity does). */
        var activitySelectedForward = false

        /** The flow was started from a training's details. */
        var isFromTrainingDetails = false

        var startIndex = 0

        var isStatic = false

        /** The flow was started from an explore card. */
        var openedFromExplore = false

        // Arguments are positional and must follow the constructor order; isReadOnly comes after
        // showFooter here, unlike its place among the Builder fields.
        fun build() = ActivityFlowConfig(
            enabled, visible, count, canEdit, canDelete, showHeader, showFooter, isReadOnly, timestamp
        ).also {
            it.activitySelectedForward = activitySelectedForward
            it.isFromTrainingDetails = isFromTrainingDetails
            it.startIndex = startIndex
            it.isStatic = isStatic
            it.openedFromExplore = openedFromExplore
        }
    }
}
