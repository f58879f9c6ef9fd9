package velrato.android.features.vod.domain.sync

import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

/** Fetches the on-demand library and replaces the stored one; returns the number of videos stored. */
class DownloadVideoOnDemandContent @Inject constructor() {

    @Inject
    lateinit var videoOnDemandRequester: VideoOnDemandRequester

    @Inject
    lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    suspend fun download(): Int = videoOnDemandDataMapper.replaceAll(videoOnDemandRequester.requestContent())
}
