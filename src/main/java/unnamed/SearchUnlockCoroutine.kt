/*
 * Clears the search fragment's focus lock 500 ms after launch; cancelling before then leaves the
 * lock set.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SearchUnlockCoroutine(
	private val fragment: SearchFragment
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		delay(500)
		fragment.focusLocked = false
	}

}
