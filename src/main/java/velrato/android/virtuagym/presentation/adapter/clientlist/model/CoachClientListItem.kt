/*
 * Wraps a CoachClient with one mutable checked flag; isSelected and selected both read and write
 * that same flag, so setting either one changes what the other returns.
 */
package velrato.android.virtuagym.presentation.adapter.clientlist.model

import velrato.android.coaching.domain.model.client.CoachClient

class CoachClientListItem(val coachClient: CoachClient) {
    val clientId: Long? = coachClient.userId
    var checked = false

    val id: Long?
        get() = clientId

    var isSelected: Boolean
        get() = checked
        set(value) {
            checked = value
        }

    // isSelected's setter already holds the JVM name setSelected.
    @set:JvmName("setSelectedValue")
    var selected: Boolean
        get() = checked
        set(value) {
            checked = value
        }
}
