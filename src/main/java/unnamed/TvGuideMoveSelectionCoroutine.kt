/*
 * Stores the scope passed to invoke, then only suspends for 100 ms.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class TvGuideMoveSelectionCoroutine {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		delay(100)
	}

}
