/*
 * Calls the channel list fragment's interactive-state update every five seconds in an endless loop
 * that stops only when the coroutine is cancelled.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ChannelsInteractiveStateCoroutine(
	private val fragment: PlayerChannelsListFragment
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		while (true) {
			fragment.updateInteractiveState()
			// The delay is the cancellation point, so a cancelled scope ends the loop here.
			delay(5000)
		}
	}

}
