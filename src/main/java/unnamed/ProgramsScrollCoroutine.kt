/*
 * Waits until the programs fragment has its programs for the given position, then selects that
 * position in the programs grid.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import life.drag.mate.R
import life.drag.mate.commons.ui.view.CustomVerticalGridView

class ProgramsScrollCoroutine(
	private val position: Int,
	private val fragment: PlayerProgramsFragment,
	private val time: Long
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {

		fragment.awaitPrograms(position)

		// If the scope was cancelled during the wait, the stale selection is not applied.
		if (scope.isActive) {
			fragment.requireView().findViewById<CustomVerticalGridView>(
				R.id.vgvPrograms
			).setSelectedPosition(position)
		}

	}

}
