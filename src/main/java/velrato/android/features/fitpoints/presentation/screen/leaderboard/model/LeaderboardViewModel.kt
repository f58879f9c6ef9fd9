/*
 * Drives a fitness-points leaderboard screen by holding paging counters and pushing immutable
 * copies of LeaderboardState through setState. Privacy settings are fetched first, and leaderboard
 * pages load only when the user's leaderboard visibility is not "not_visible". Pages are appended
 * to one accumulated list, while the first page also decides the current user's highlighted entry,
 * fetching it separately when only a preview could be built. Opening visibility sends updated
 * settings, then calls reset and performInitialLoad so loading starts again from page one.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.logging.Logger
import io.reactivex.internal.operators.flowable.JsonAdapterHelpers
import kotlinx.coroutines.flow.MutableStateFlow

class LeaderboardViewModel(
    initialState: LeaderboardState,
    private val userDetails: UserDetails,
    private val leaderboardRepository: LeaderboardApiRepository,
    private val userPrivacyRepository: UserPrivacyApiRepository,
) : BaseViewModel<LeaderboardState>(MutableStateFlow(initialState)) {

  /**
   * The last page that loaded successfully, starting at 1; it is moved forward only by a
   * successful next-page request and set back to 1 by reset.
   */
  private var page = 1
  /**
   * Once true, every later loadLeaderboardEntries call returns at once until reset clears it.
   */
  private var endReached = false

  var initialLoadStarted = false

  /**
   * The initialLoadStarted guard makes repeated calls do nothing until reset clears it. When
   * privacy settings load and are visible, this starts a fresh first-page load.
   */
  suspend fun performInitialLoad() {
    if (initialLoadStarted) return

    initialLoadStarted = true
    setState(state.value.copy(userPrivacyApiResult = ApiResult.Loading))
    when (val result = userPrivacyRepository.getPrivacySettings()) {
      is ApiResult.Success -> {
        setState(state.value.copy(userPrivacyApiResult = result))
        if (isPrivacyVisible()) {
          loadLeaderboardEntries(isReload = true, isNextPage = false)
        }
      }
      is ApiResult.Error -> {
        setState(state.value.copy(userPrivacyApiResult = result))
      }
      else -> {}
    }
  }

  suspend fun loadLeaderboardEntries(isReload: Boolean, isNextPage: Boolean) {
    // This check runs before any state change, so a call after the end of data leaves the loading
    // flags untouched.
    if (endReached) return

    if (page == 1 && isReload) {
      // reloading from the first page starts from an empty list
      setState(
          state.value.copy(
              leaderboardApiResult = ApiResult.Loading,
              isLoadingNextPage = isNextPage,
              allLoaderboardEntries = emptyList()
          )
      )
    } else {
      // only update the next page loading flag
      setState(
          state.value.copy(
              isLoadingNextPage = isNextPage,
          )
      )
    }

    // The selected period and gym are read when the request is built, so a period change only
    // takes effect on the next load.
    val periodValue = state.value.selectedPeriodOption.periodValue
    val gymId = UserDetails.getGymId()
    // so that we're not modifying the existing list
    val currentLeaderboardEntries = state.value.allLoaderboardEntries!!.toMutableList()

    // the page counter itself is only advanced after a successful request
    val pageToLoad = if (isNextPage) page + 1 else page

    val result =
        leaderboardRepository.getLeaderboardEntries(pageToLoad, gymId, periodValue)

    // Both non-success branches store the result and clear the next-page flag, and page and
    // endReached stay as they were, so the same page can be requested again.
    if (result !is ApiResult.Success) {
      when (result) {
        is ApiResult.Error -> {
          setState(state.value.copy(leaderboardApiResult = result, isLoadingNextPage = false))
        }

        else -> {
          setState(state.value.copy(leaderboardApiResult = result, isLoadingNextPage = false))
        }
      }
      return
    }

    currentLeaderboardEntries.addAll(result.data)

    // we receive an empty list BUT we're not doing the first
    // page (empty list is just end of data in that case)
    endReached = result.data.isEmpty() && page != 1

    // update page BEFORE the result of the current request is set
    if (isNextPage) {
      page++
    }

    // Past the first page the entries are only appended, and the current user's entry is left as
    // it was.
    if (page != 1) {
      setState(
          state.value.copy(
              leaderboardApiResult = result,
              isLoadingNextPage = false,
              allLoaderboardEntries = currentLeaderboardEntries
          )
      )
      return
    }

    val loadedLeaderboardEntries = result.data
    var currentUserLeaderboardEntry =
        loadedLeaderboardEntries.firstOrNull {
          it.userId == UserDetails.getUserId()
        }

    // A first page with at least two entries keeps the user's own entry or builds a preview. For
    // example, five entries without the user give a preview, while zero or one entry clears the
    // highlighted entry.
    if (loadedLeaderboardEntries.isNotEmpty() && loadedLeaderboardEntries.size != 1) {
      // its first page, but also including at least 2 users
      // let's see if user is also present here
      if (currentUserLeaderboardEntry == null) {
        // if no, create user preview
        Logger.debug(
            "userPreview created",
            "userPreview"
        )
        currentUserLeaderboardEntry = createUserPreviewEntry()
      }
    } else {
      currentUserLeaderboardEntry = null
    }
    Logger.debug(
        "currentUserLeaderboardEntry: ${currentUserLeaderboardEntry?.userId ?: 0}",
        "userPreview"
    )

    setState(
        state.value.copy(
            leaderboardApiResult = result,
            currentUserLeaderboardEntry = currentUserLeaderboardEntry,
            isLoadingNextPage = false,
            allLoaderboardEntries = currentLeaderboardEntries
        )
    )

    // Only a preview starts the separate lookup, so an entry found in the page is shown as
    // returned.
    if (currentUserLeaderboardEntry != null && currentUserLeaderboardEntry.isPreview!!) {
      loadUserLeaderboardEntry()
    }
  }

  /**
   * This does nothing unless privacy settings have already loaded, because the update is a copy of
   * those settings with visibility set to "visible".
   */
  suspend fun setPrivacyToOpen() {

    val userPrivacySettings = state.value.userPrivacyApiResult
    if (userPrivacySettings !is ApiResult.Success) {
      return
    }

    setState(state.value.copy(userPrivacyPutResult = ApiResult.Loading))

    val result =
        userPrivacyRepository.sendPrivacySettings(
            userPrivacySettings.data.copy(leaderboardVisibility = "visible")
        )

    when (result) {
      is ApiResult.Success -> {
        setState(state.value.copy(userPrivacyPutResult = result))
        reset()
        // reset cleared initialLoadStarted, so this call passes its guard and fetches the privacy
        // settings again before reloading page one.
        performInitialLoad()
      }

      is ApiResult.Error -> {
        // A failed update is stored as the update result, so the fetched settings stay available
        // for another attempt.
        setState(state.value.copy(userPrivacyPutResult = result))
      }

      else -> {}
    }
  }

  /**
   * A successful lookup replaces the preview with the server's entry for this user. A failed
   * lookup keeps a zero-score preview marked as not qualified for ranking.
   */
  private suspend fun loadUserLeaderboardEntry() {
    setState(state.value.copy(userLeaderboardEntryApiResult = ApiResult.Loading))

    val gymId = UserDetails.getGymId()
    val periodValue = state.value.selectedPeriodOption.periodValue
    val userId = UserDetails.getUserId().toLong()

    val result = leaderboardRepository.getUserLeaderboardEntry(gymId, periodValue, userId)
    when (result) {
      is ApiResult.Success -> {
        setState(
            state.value.copy(
                userLeaderboardEntryApiResult = result, currentUserLeaderboardEntry = result.data
            )
        )
      }

      is ApiResult.Error -> {
        val createdPreviewEntry = createUserPreviewEntry()
        setState(
            state.value.copy(
                userLeaderboardEntryApiResult = result,
                currentUserLeaderboardEntry =
                    LeaderboardEntry(
                        userId = createdPreviewEntry.userId,
                        totalScore = 0,
                        rank = 0,
                        avatar = createdPreviewEntry.avatar,
                        name = createdPreviewEntry.name,
                        isQualifiedForRanking =
                            false, // current user is not qualified for ranking at this point
                        isPreview = true
                    )
            )
        )
      }

      else -> {}
    }
  }

  /**
   * The name follows the fetched privacy settings. The full name is used when no settings exist,
   * when visibility is "not_visible" or when visibleName is "full_name". The first name is used
   * for "first_name_only", and the display name for any other value.
   */
  private fun createUserPreviewEntry(): LeaderboardEntry {
    val currentUserId = UserDetails.getUserId()
    // The avatar is read as a string under the "profile.avatar" key, with an empty string as the
    // default.
    val avatar =
        JsonAdapterHelpers.readString(
            VelratoAppBase.instance,
            "profile.avatar",
            ""
        )
    val finalName = when ((state.value.userPrivacyApiResult as? ApiResult.Success)?.data) {
      null ->
          UserDetails.getFullName()
      else -> {
        val nameVisibility = (state.value.userPrivacyApiResult as ApiResult.Success).data
        when {
          nameVisibility.leaderboardVisibility == "not_visible" ->
              UserDetails.getFullName()
          nameVisibility.visibleName == "full_name" ->
              UserDetails.getFullName()
          nameVisibility.visibleName == "first_name_only" ->
              UserDetails.getFirstName()
          else -> userDetails.getDisplayName()
        }
      }
    }

    return LeaderboardEntry(
        userId = currentUserId,
        totalScore = 0,
        rank = 0,
        avatar = avatar,
        name = finalName,
        isQualifiedForRanking = true,
        isPreview = true
    )
  }

  /**
   * This clears the paging counters, the load guard and the user-specific results, but leaves the
   * fetched privacy settings and the last leaderboard result in state.
   */
  fun reset() {
    page = 1
    endReached = false
    initialLoadStarted = false
    setState(
        state.value.copy(
            userLeaderboardEntryApiResult = null,
            currentUserLeaderboardEntry = null,
            allLoaderboardEntries = null,
            userPrivacyPutResult = null
        )
    )
  }

  /**
   * Any result other than Success, including Loading or null, counts as not visible. Every
   * visibility value other than "not_visible" counts as visible.
   */
  fun isPrivacyVisible(): Boolean {
    val userPrivacySettings = state.value.userPrivacyApiResult

    return when (userPrivacySettings) {
      is ApiResult.Success -> {
        userPrivacySettings.data.leaderboardVisibility != "not_visible"
      }
      else -> {
        false
      }
    }
  }
}
