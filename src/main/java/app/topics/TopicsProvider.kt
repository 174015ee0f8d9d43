/*
 * Exposes the Topics API's suspending getTopics as a Guava ListenableFuture for callers that
 * cannot use coroutines.
 */
package app.topics

import android.content.Context
import com.google.common.util.concurrent.ListenableFuture
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import kotlinx.coroutines.Dispatchers

abstract class TopicsProvider {
	abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

	companion object {
		@JvmStatic
		fun create(context: Context): TopicsProvider? {
			val manager = TopicsManager.obtain(context)
			return manager?.let { TopicsProviderImpl(it) }
		}
	}

	private class TopicsProviderImpl(
		private val manager: TopicsManager
	) : TopicsProvider() {

		/**
		 * Each call starts a new coroutine on Dispatchers.Default; the future completes with the
		 * response or fails with what getTopics throws.
		 */
		override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
			CoroutineScope(Dispatchers.Default).async {
				manager.getTopics(request)
			}.asListenableFuture()
	}
}
