package velrato.android.virtuagym.presentation.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.goal.DefaultGoalOption
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.qr_code_check_in.presentation.screen.view.QrCodeGeneratorActivity
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewActivity
import velrato.android.virtuagym.presentation.screen.myplan.view.MyPlanActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import rx.functions.Actions
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The dependencies are field-injected, so using an instance before injection throws
 * UninitializedPropertyAccessException on the first field it touches.
 */
class DeeplinkHandler @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var foodAppNavigator: FoodAppNavigator
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var deeplinkBus: DeeplinkBus
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubRepository: ClubRepository

    /**
     * Dispatches on the URI in a fixed order: web URL, then the login check, then the /fitness
     * prefix chain. A /fitness path that matches no branch, or a non-/fitness path, does nothing.
     */
    fun handleDeepLink(uri: Uri, optionalPageTitle: String?) {
        Logger.log("handleDeepLink: $uri", null)
        val path = uri.path
        // Web URLs are handled before the login check because handleWebUrl decides for itself
        // whether login is needed, depending on the host.
        if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
            handleWebUrl(uri.toString(), optionalPageTitle)
        } else if (!userDetails.isLoggedIn()) {
            navigator.openAccessScreen(context.getString(R.string.login_required), true)
        } else if (path != null && !path.isEmpty() && path.startsWith("/fitness")) {
            // For /fitness/progresstracker the last segment is the word progresstracker itself,
            // which opens the overview. For /fitness/progresstracker/42 the segment 42 is passed
            // on as a detail id.
            if (path.startsWith("/fitness/progresstracker")) {
                val id = uri.lastPathSegment
                if ("progresstracker" != id) {
                    navigator.openFitnessProgressTrackerDetail(id!!, null)
                } else {
                    navigator.openProgressOverview(null)
                }
            } else if (path.startsWith("/fitness/workout")) {
                val workoutId = uri.lastPathSegment
                val goals = uri.getQueryParameter("goals")
                // For goals=1,x,3 the entry x fails toLong and is dropped, leaving goals 1 and 3.
                // mapNotNull also drops any null lookup result. With no goals parameter the list
                // stays null.
                val goalList = if (goals != null) {
                    goals.split(",").mapNotNull {
                        try {
                            DefaultGoalOption.getGoalById(it.toLong(), context.resources)
                        } catch (e: NumberFormatException) {
                            null
                        }
                    }.toCollection(ArrayList())
                } else {
                    null
                }
                // The try only covers the synchronous toLong parse. For /fitness/workout the last
                // segment is workout, which fails to parse and falls through to the overview
                // below. Errors raised later inside the stream go to OnErrorLogException instead.
                try {
                    // The repository is created by hand, so it must be injected from the
                    // application component before findByRemoteId is called.
                    val planDataRepository = PlanDefinitionRepository()
                    Injector.applicationComponent().inject(planDataRepository)
                    planDataRepository
                        .findByRemoteId(workoutId!!.toLong())
                        .subscribe({ planDefinition ->
                            if (planDefinition != null) {
                                // A plan with this remote id exists locally, so it opens by its
                                // local id for the current time. The goal list is not used on this
                                // path.
                                val planId = planDefinition.localId
                                navigator.openWorkoutDetail(
                                    planId!!,
                                    Timestamp.Factory.now(),
                                    null
                                )
                            } else {
                                val config = WorkoutOverviewActivity.Config(
                                    Timestamp.Factory.now(),
                                    null,
                                    goalList
                                )
                                navigator.openWorkoutOverview(config)
                            }
                        }, OnErrorLogException())
                } catch (e: NumberFormatException) {

                    val config = WorkoutOverviewActivity.Config(
                        Timestamp.Factory.now(),
                        null,
                        goalList
                    )
                    navigator.openWorkoutOverview(config)
                }
            } else if (path.startsWith("/fitness/writepost")) {
                navigator.openComposePost()
            } else if (path.startsWith("/fitness/group")) {
                // /fitness/group/17 opens group 17. Bare /fitness/group yields the segment group,
                // which fails to parse and opens the overview.
                val lastSegment = uri.lastPathSegment
                try {
                    val groupId = Integer.parseInt(lastSegment!!)
                    navigator.openGroupDetail(groupId)
                } catch (e: NumberFormatException) {
                    navigator.openGroupOverview()
                }
            } else if (path.startsWith("/fitness/challenge")) {
                val challengeId = uri.lastPathSegment
                try {
                    // The id is parsed as an Int and then stored as a Long extra, so a non-numeric
                    // segment or one outside Int range opens the overview instead.
                    val id = Integer.parseInt(challengeId!!)
                    val intent = Intent(navigator.activity, ChallengeDetailActivity::class.java)
                    intent.putExtra("extra_challenge_id", id.toLong())
                    navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
                } catch (e: NumberFormatException) {
                    val intent = Intent(navigator.activity, ChallengeOverviewActivity::class.java)
                    intent.putExtra("extra_prefilled_query", null as String?)
                    intent.putExtra("ENABLE_HISTORY_MODE", false)
                    navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
                }

            } else if (path.startsWith("/fitness/user")) {
                // A missing or non-numeric user segment, including bare /fitness/user, opens the
                // logged-in user's own profile.
                try {
                    val userId = uri.lastPathSegment
                    navigator.openUserProfile(Integer.parseInt(userId!!))
                } catch (e: NumberFormatException) {
                    val ownUserId = navigator.userDetails.getUserId()
                    navigator.openUserProfile(ownUserId)
                }

            } else if (path.startsWith("/fitness/becomepro")) {
                navigator.openProFeatures(null)
            } else if (path.startsWith("/fitness/activity/today")) {
                navigator.openHomeForDate(Timestamp.Factory.now(), false)
            } else if (path.startsWith("/fitness/activity/search")) {
                // The q parameter can be null and is passed on unchanged. All the boolean flags
                // are false, and the config carries only the current timestamp.
                val activity = uri.getQueryParameter("q")
                val filterConfig = ActivityFlowConfig
                    .Builder()
                    .apply { timestamp = Timestamp.Factory.now() }
                    .build()
                navigator.openActivityBrowserFiltered(
                    activity,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    filterConfig
                )
            } else if (path.startsWith("/fitness/activity/date")) {
                val dateAsString = uri.lastPathSegment
                // Locale.ENGLISH keeps parsing of the yyyy-MM-dd pattern independent of the device
                // locale.
                val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                // The date defaults to now, so a segment that fails to parse only gets logged and
                // the home screen opens for today.
                var date = Date()
                try {
                    date = dateFormatter.parse(dateAsString!!)!!
                } catch (e: ParseException) {
                    Logger.logException(e)
                }

                val overviewDate = Timestamp.Factory.fromMillis(date.time)
                navigator.openHomeForDate(overviewDate, false)
            } else if (path.startsWith("/fitness/club/finder")) {
                // The club picker flag is read from preferences, with the resource value as the
                // default. When it is off, this branch opens nothing.
                val isClubPickerEnabled = VelratoAppBase.prefs.getBoolean(
                    "feature.enable_club_picker",
                    context.resources.getBoolean(R.bool.enable_club_picker_default)
                )
                if (isClubPickerEnabled) {
                    // The check looks for service anywhere in the path. In that case the last
                    // segment is split on commas with optional surrounding whitespace, so gym ,
                    // pool gives gym and pool.
                    if (path.contains("service")) {
                        val serviceList = uri.lastPathSegment
                        val split = serviceList!!.split("\\s*,\\s*".toRegex())
                            .toTypedArray()
                        val services = ArrayList(listOf(*split))
                        navigator.openClubFinder(services)
                    } else {
                        navigator.openClubFinder(ArrayList())
                    }
                }
            } else if (path.startsWith("/fitness/club/openinghours")) {
                navigator.openClubDetail()
            } else if (path.startsWith("/fitness/club/portalgroup")) {
                // Looks up the active club asynchronously. A null club or a null portalGroupId
                // gives 0, and 0 then falls back to the stored primary club group id, whose own
                // default is also 0. Errors are swallowed by the empty handler, so nothing opens
                // then.
                clubRepository.findById(userDetails.activeClubId()).subscribe({ club ->
                    var id = if (club != null) {
                        club.portalGroupId ?: 0
                    } else {
                        0
                    }
                    if (id == 0) {
                        id = VelratoAppBase.prefs.getInt("primary_club.portal_group_id", 0)
                    }
                    navigator.openGroupDetail(id)
                }, { })
            } else if (path.startsWith("/fitness/club/schedule")) {
                val id = uri.lastPathSegment
                // A last segment other than schedule is treated as an event type id. Parsing it to
                // Long and back normalises it, so 007 becomes 7. If parsing fails, the error is
                // logged together with the primary club id and the URI, and the filter stays as
                // built from null.
                if ("schedule" != id) {
                    val filterModel = ScheduleFilterModel(null)
                    try {
                        filterModel.eventTypes = listOf(java.lang.Long.toString(java.lang.Long.valueOf(id!!)))
                    } catch (e: Throwable) {
                        Logger.logException(
                            Exception("Can't parse deeplink in club : " + VelratoAppBase.prefs.getPrimaryClubId() + " : " + uri)
                        )
                    }

                    navigator.openScheduleForClub(filterModel, Timestamp.Factory.now())
                } else {
                    // For bare /fitness/club/schedule the whole query string is handed to
                    // ScheduleFilterModel to parse. The filter's date is used when it has one,
                    // otherwise now.
                    val filter = uri.query
                    val filterModel = ScheduleFilterModel(filter)
                    val filterDate = filterModel.date
                    navigator.openScheduleForClub(
                        filterModel,
                        if (filterDate != null) filterDate else Timestamp.Factory.now()
                    )
                }
            } else if (path.startsWith("/fitness/club/appointment_schedule")) {
                val clubId = navigator.userDetails.activeClubId()
                // The schedule page is reached through an autologin URL that carries the active
                // club id as pref_club.
                val url = navigator.autologinUrlGenerator
                        .buildAutologinUrl("/web-view/schedule?pref_club=" + clubId)
                val pageTitle = navigator.activity.getString(R.string.appointment_schedule)
                val viewPage = WebPageActivity.createIntent(navigator.activity, url, pageTitle, false, false, true, false,false)
                navigator.startActivityWithTransition(viewPage, ActivityTransition.PUSH_IN_FROM_RIGHT)
            } else if (path.startsWith("/fitness/club/flexible_class_schedule")) {
                navigator.openScheduleForToday()
            } else if (path.startsWith("/fitness/club/barcode")) {
                val intent = Intent(navigator.activity, CheckInBarcodesActivity::class.java)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            } else if (path.startsWith("/fitness/club/qrcheckin")) {

                // The club_member_id variant is recognised only by that substring in the path. The
                // query parameters are not used for it.
                val useClubMemberId = path.contains("club_member_id")

                 // The size query parameter defaults to 100 when it is missing, empty or
                 // non-numeric, so size=250 gives 250 and size=abc gives 100.
                 val size : Int = if (uri.getQueryParameter("size") != null && uri.getQueryParameter("size")!!.isNotEmpty()) {
                     try {
                         Integer.parseInt(uri.getQueryParameter("size"))
                     } catch (e: NumberFormatException) {
                         100
                     }
                 } else {
                     100
                 }

                val intent = Intent(navigator.activity, QrCodeGeneratorActivity::class.java)
                intent.putExtra("use_club_member_id", useClubMemberId)
                intent.putExtra("qr_code_size", size)
                navigator.startIntent(intent)
            } else if (path.startsWith("/fitness/club")) {
                val id = uri.lastPathSegment
                if (id == "club") {
                    navigator.openClubDetail()
                } else if (path.contains("schedule")) {
                    var clubId = userDetails.activeClubId()
                    var clubSegment = false
                    // The segment following "club" holds the club id
                    for (segment in uri.pathSegments) {
                        if (clubSegment) {
                            try {
                                clubId = java.lang.Long.parseLong(segment)
                            } catch (e: NumberFormatException) {
                            }

                        }
                        // Set after the check, so only the segment immediately following club is
                        // parsed.
                        clubSegment = segment == "club"
                    }

                    val intent = Intent(navigator.activity, ScheduleEventDetailActivity::class.java)
                    intent.putExtra("extra_event_id", id!!)
                    intent.putExtra("extra_club_id", clubId)
                    // Started for a result with request code 24, so the current activity receives
                    // that code when the detail screen returns.
                    navigator.startActivityForResultWithTransition(
                        intent,
                        24,
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                }

            } else if (path.startsWith("/fitness/app/food")) {
                // The food and appaudio branches sit before the generic /fitness/app branch so
                // their fixed targets take precedence.
                foodAppNavigator.switchToFoodApp()

            } else if (path.startsWith("/fitness/app/appaudio")) {
                externalActionHandler.openApp("com.myeentertainment.appaudio")

            } else if (path.startsWith("/fitness/app")) {

                // Any other /fitness/app path treats its last segment as the package name of the
                // app to open.
                val appPackageName = uri.lastPathSegment
                externalActionHandler.openApp(appPackageName!!)

            } else if (path.startsWith("/fitness/calendar/month")) {
                // The month view flag distinguishes this branch from plain /fitness/calendar,
                // which is why this one is checked first.
                navigator.openHomeForDate(Timestamp.Factory.now(), true)

            } else if (path.startsWith("/fitness/calendar")) {
                navigator.openHomeForDate(Timestamp.Factory.now(), false)

            } else if (path.startsWith("/fitness/myservices")) {
                val id = uri.lastPathSegment
                // The bare path opens My Services with no id, and any other last segment is passed
                // on as the id.
                if ("myservices" != id) {
                    navigator.openMyServices(id)
                } else {
                    navigator.openMyServices(null)
                }

            } else if (path.startsWith("/fitness/mydevices")) {
                navigator.openConnectionOverview()

            } else if (path.startsWith("/fitness/qrscanner")) {
                navigator.openQrCapture(Timestamp.Factory.now())

            } else if (path.startsWith("/fitness/message")) {
                val id = uri.lastPathSegment
                // Only a numeric id opens the message as a post detail. Otherwise the parse error
                // is logged and nothing opens.
                try {
                    val postId = Integer.parseInt(id!!)
                    val type = StreamItem.Type.MESSAGE
                    val intent = Intent(navigator.activity, PostDetailActivity::class.java)
                    intent.putExtra("extra_entity_type", type)
                    intent.putExtra("extra_entity_id", postId)
                    navigator.startActivityWithTransition(
                        intent,
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                } catch (e: NumberFormatException) {
                    Logger.logException(e)
                }

            } else if (path.startsWith("/fitness/achievement")) {
                val achievementLevel = uri.lastPathSegment
                // The bare path and a non-numeric level both open achievements at level 0, and
                // only the non-numeric case logs the error.
                if ("achievement" == achievementLevel) {
                    navigator.openAchievements(0)
                } else {
                    try {
                        val level = Integer.parseInt(achievementLevel!!)
                        navigator.openAchievements(level.toLong())
                    } catch (e: NumberFormatException) {
                        Logger.logException(e)
                        navigator.openAchievements(0)
                    }

                }
            } else if (path.startsWith("/fitness/meraki/wifi")) {
                // Emits null on the shared static subject, so whatever subscribes to DeeplinkBus
                // reacts. No screen is opened here.
                DeeplinkBus.deeplinkSubject.onNext(null)

            } else if (path.startsWith("/fitness/settings")) {
                val intent = Intent(navigator.activity, FitnessSettingsActivity::class.java)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)

            } else if (path.startsWith("/fitness/fitness-on-demand")) {
                val config = VideoWorkoutOverviewActivity.Config(
                        videoWorkoutDataType = VideoWorkoutContentType.VOD_VIDEO,
                        name = null,
                        categories = null,
                        selectedDay = Timestamp.Factory.now(),
                        isFlagged = false
                )
                navigator.openVideoWorkoutOverview(config)

            } else if (path.startsWith("/fitness/video-workouts")) {
                // For categories=a,b each id is matched against ActivityCategory ids, and unknown
                // ids are dropped. Without the parameter, categories stays null.
                val listOfCategoryIds = uri.getQueryParameter("categories")
                val categories = listOfCategoryIds?.let {
                    it.split(",")
                            .mapNotNull { id -> ActivityCategory.values().firstOrNull { it.id == id } }
                            .toCollection(ArrayList())
                }
                val config = VideoWorkoutOverviewActivity.Config(
                        videoWorkoutDataType = VideoWorkoutContentType.CLUB_VIDEO,
                        name = null,
                        categories = categories,
                        selectedDay = Timestamp.Factory.now(),
                        isFlagged = false
                )
                navigator.openVideoWorkoutOverview(config)

            } else if (path.startsWith("/fitness/coachfinder")) {
                val intent = Intent(navigator.activity, CoachOverviewActivity::class.java)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)

            } else if (path.startsWith("/fitness/cardiotracking")) {
                val intent = Intent(navigator.activity, GpsTrackerActivity::class.java)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)

            } else if (path.startsWith("/fitness/myplan")) {
                val intent = Intent(navigator.activity, MyPlanActivity::class.java)
                navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
        }
    }

    /**
     * Chooses between the in-app portal screens, an external browser, a custom tab and the in-app
     * web view, based on the host and two query flags. The title falls back to the generic
     * no-title string when it is null or empty.
     */
    fun handleWebUrl(url: String, customTitle: String?) {
        val uri = Uri.parse(url)
        val title = if (customTitle == null || customTitle.isEmpty()) {
            context.getString(R.string.title_no_title)
        } else {
            customTitle
        }

        // The host check uses contains, so any host containing the portal name, subdomains
        // included, goes through this branch. A URL with no host throws at the non-null assertion.
        if (uri.host!!.contains("fitness-portal.example")) {
            val loginRequired = !userDetails.isLoggedIn()
            if (loginRequired) {
                navigator.openAccessScreen(context.getString(R.string.login_required), true)
            } else {
                val path = uri.path
                if (path!!.contains("/groupid/")) {
                    // For /a/groupid/42/b the text after the marker is 42/b, whose first path
                    // segment 42 opens group 42. A non-numeric first segment opens the group
                    // overview.
                    val splitted = path.split("/groupid/".toRegex()).toTypedArray()
                    val subUri = Uri.parse(splitted[1])


                    try {
                        val id = Integer.parseInt(subUri.pathSegments[0])
                        navigator.openGroupDetail(id)
                    } catch (e: NumberFormatException) {
                        navigator.openGroupOverview()
                    }

                } else {
                    // This branch always uses the generic title, not customTitle.
                    val pageTitle = context.getString(R.string.title_no_title)
                    navigator.openAutologinWebPage(path, pageTitle)
                }

            }
        } else if (uri.host!!.contains("mindvibe.net")) {
            navigator.openExternalLink(url)
        } else {
            val openExternal = uri.getQueryParameter("open_outside_app")
            val openInChromeTab = uri.getQueryParameter("open_chrome_tab")
            // Any plain http URL opens outside the app whatever its flags, and open_outside_app is
            // honoured when it is 1 or true. This test comes before the Chrome tab flag, so it
            // wins when both are set.
            val openOutside =
                "1" == openExternal || "true" == openExternal || url.startsWith("http://")
            val openInChrome = "1" == openInChromeTab || "true" == openInChromeTab
            if (openOutside) {
                externalActionHandler.openUrl(url)
            } else if (openInChrome) {
                externalActionHandler.openCustomTab(url)
            } else {
                // With neither flag set, an https URL opens in the in-app web view with the
                // resolved title.
                navigator.openWebPageWithTitle(
                    url,
                    title,
                    true
                )
            }
        }

    }

    companion object {
        /**
         * These are prefixes, not exact paths, so sub-entries such as /fitness/app/food are
         * already covered by /fitness/app. Their order here does not matter, because any single
         * match is enough.
         */
        internal val knownPaths = listOf(
            "/fitness/achievement",
            "/fitness/activity/date",
            "/fitness/activity/today",
            "/fitness/activity/search",
            "/fitness/app",
            "/fitness/app/food",
            "/fitness/app/appaudio",
            "/fitness/becomepro",
            "/fitness/calendar",
            "/fitness/calendar/month",
            "/fitness/challenge",
            "/fitness/club",
            "/fitness/club/finder",
            "/fitness/club/schedule",
            "/fitness/club/appointment_schedule",
            "/fitness/club/flexible_class_schedule",
            "/fitness/club/openinghours",
            "/fitness/club/portalgroup",
            "/fitness/club/barcode",
            "/fitness/fitness-on-demand",
            "/fitness/group",
            "/fitness/message",
            "/fitness/myservices",
            "/fitness/mydevices",
            "/fitness/progresstracker",
            "/fitness/qrscanner",
            "/fitness/settings",
            "/fitness/user",
            "/fitness/workout",
            "/fitness/writepost",
            "/fitness/coachfinder",
            "/fitness/club/qrcheckin",
            "/fitness/club/qrcheckin/club_member_id",
            "/fitness/cardiotracking",
            "/fitness/myplan")

        fun isKnownPath(uri: Uri): Boolean {
            val path = uri.path //uri might be invalid, which will result in null

            // Matching by prefix means /fitness/clubhouse also counts as known, because it starts
            // with /fitness/club.
            return path != null && knownPaths.any { path.startsWith(it) }
        }
    }
}
