package app.topics

import android.content.Context
import a5.d_2
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import l0.c
import app.async.d1_2

abstract class TopicsProvider {
	abstract fun getTopicsAsync(request: GetTopicsRequest): d_2<GetTopicsResponse>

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

		override fun getTopicsAsync(request: GetTopicsRequest): d_2<GetTopicsResponse> =
			CoroutineScope(d1_2.c()).async {
				manager.getTopics(request)
			}.c()
	}
}
