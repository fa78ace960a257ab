/*
 * Stores the given coroutine scope, then asks the player view model to load the channel matching
 * the number string.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class ChannelsByNumberCoroutine(
	private val viewModel: PlayerViewModel,
	private val number: String
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) =
		run {
			scope = pScope
			invokeSuspend()
		}

	suspend fun invokeSuspend() =
		viewModel.loadChannelByNumber(number)

}
