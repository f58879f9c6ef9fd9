/*
 * Casts a select result to a list of groups and returns the first one, throwing when the list is
 * empty.
 */
package velrato.android.virtuagym.domain.db.group

import velrato.android.common.domain.model.group.Group

private class SelectOneGroup : ((Any?) -> Group) {
    override fun invoke(it: Any?): Group = (it as List<Group>).first()
}
