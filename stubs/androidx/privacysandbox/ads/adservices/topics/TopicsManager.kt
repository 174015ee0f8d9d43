// Stands in for androidx.privacysandbox.ads.adservices.topics.TopicsManager (androidx.privacysandbox.ads:ads-adservices,
// served only as an AAR): obtain() and getTopics(), which answers no topics.
package androidx.privacysandbox.ads.adservices.topics

import android.content.Context

open class TopicsManager {
    open suspend fun getTopics(request: GetTopicsRequest): GetTopicsResponse = GetTopicsResponse()

    companion object {
        @JvmStatic
        fun obtain(context: Context): TopicsManager? = TopicsManager()
    }
}
