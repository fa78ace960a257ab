/*
 * Moves the guide's floating menu to a new anchor view: a visible menu fades out, a hidden one is
 * made visible at zero alpha, then the anchor is focused and the menu fades back in. Each step
 * looks the menu up again through requireView.
 */
package unnamed

import android.animation.ObjectAnimator
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import life.drag.mate.R
import life.drag.mate.commons.ui.view.FloatingMenu

class TvGuideMenuFocusCoroutine(
	private val fragment: TvGuideChannelsListFragment,
	private val anchorView: View
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		// Nothing to do when the menu is already shown on this same anchor.
		if (fragment.requireView().findViewById<FloatingMenu>(R.id.floatingMenu).visibility == View.VISIBLE && fragment.requireView()
				.findViewById<FloatingMenu>(R.id.floatingMenu).anchorView == anchorView
		) return

		// The anchor is assigned before any fade, so the fade-out below runs with it already set.
		fragment.requireView().findViewById<FloatingMenu>(R.id.floatingMenu).anchorView = anchorView

		if (fragment.requireView().findViewById<FloatingMenu>(R.id.floatingMenu).visibility == View.VISIBLE) {
			ObjectAnimator.ofFloat(
				fragment.requireView().findViewById(R.id.floatingMenu), View.ALPHA, 0f
			).apply {
				duration = 150
				addListener(MenuFadeOutListener(fragment.requireView().findViewById(R.id.floatingMenu)))
				start()
				// awaitEnd suspends until the 150 ms fade-out finishes.
				awaitEnd()
			}
		} else {
			// A hidden menu becomes visible but transparent, so the later fade-in starts from
			// zero.
			fragment.requireView().findViewById<FloatingMenu>(R.id.floatingMenu).visibility = View.VISIBLE
			fragment.requireView().findViewById<FloatingMenu>(R.id.floatingMenu).alpha = 0f
		}

		fragment.focusMenuAnchor(anchorView)
		// If the scope is no longer active, the menu is left at zero alpha without being shown.
		if (!scope.isActive) return

		fragment.showFloatingMenu(anchorView)
		// ViewPropertyAnimator starts on its own; this fades to full alpha over 150 ms using a
		// hardware layer.
		fragment.requireView().findViewById<FloatingMenu>(R.id.floatingMenu).animate().alpha(1f)
			.withLayer()
			.apply { duration = 150 }

	}

}
