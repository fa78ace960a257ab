/*
 * Waits 500 ms, then updates the guide fragment's time indicator with false; cancellation during
 * the wait skips the update.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TvGuideTimeUpdateCoroutine(
	private val fragment: TvGuideChannelsListFragment
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		delay(500)
		fragment.updateTimeIndicator(false)
	}

}
