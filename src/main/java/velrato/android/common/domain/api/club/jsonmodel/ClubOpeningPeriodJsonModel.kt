package velrato.android.common.domain.api.club.jsonmodel

/**
 * One opening period of a club: day 1 (Monday) to 7 (Sunday), start and end as "HH:mm".
 * A day with staggered hours has several periods.
 */
class ClubOpeningPeriodJsonModel {
    var day: Int = 0
    var start: String = ""
    var end: String = ""
}
