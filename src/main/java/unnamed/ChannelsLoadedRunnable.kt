/*
 * Restarts playback two seconds after being run, but only if the player fragment is then still
 * resumed and visible.
 */
package unnamed

import ar.tvplayer.core.util.launchInScope
import kotlinx.coroutines.delay

class ChannelsLoadedRunnable(
	private val fragment: PlayerFragment
) : Runnable {

	override fun run() {
		// Cancelling the earlier job makes repeated runs restart the wait instead of stacking
		// restarts.
		fragment.resumeJob?.cancel()
		fragment.resumeJob = launchInScope(fragment) {
			delay(2000)
			if (fragment.isResumed && fragment.isVisible) {
				fragment.restartPlayback()
			}
		}
	}

}
