/*
 * Waits ten seconds, then sets the keep-screen-on flag on the host fragment's activity window; a
 * null activity or window skips it.
 */
package unnamed

import android.view.WindowManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class KeepScreenOnCoroutine(
	private val fragment: PlayerHostFragment
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		delay(10000)
		fragment.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
	}

}
