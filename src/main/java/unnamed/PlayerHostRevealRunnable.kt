/*
 * Reads the player placeholder's position and size from the guide fragment's view, then runs a
 * zero-to-one ValueAnimator whose update and end listeners receive those bounds and this runnable.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import life.drag.mate.R

class PlayerHostRevealRunnable(
	val view: View,
	val fragment: TvGuideFragment,
	val width: Int,
	val height: Int,
	val left: Int,
	val top: Int,
	val animated: Boolean
) : Runnable {

	override fun run() {
		// requireView throws if the fragment has no view, so this must run while the view exists.
		val x =
			fragment.requireView().findViewById<View>(R.id.playerHostPlaceholder).left
		val y =
			fragment.requireView().findViewById<View>(R.id.playerHostPlaceholder).top
		val w = fragment.requireView().findViewById<View>(R.id.playerHostPlaceholder).width
		val h =
			fragment.requireView().findViewById<View>(R.id.playerHostPlaceholder).height
		ValueAnimator.ofFloat(0f, 1f).apply {
			addUpdateListener(RevealUpdateListener(w, h, x, y, this@PlayerHostRevealRunnable))
			addListener(RevealAnimatorListener(w, h, x, y, this@PlayerHostRevealRunnable))
			// With animated false the duration is 0, so the animation ends at once.
			duration = if (animated) 300 else 0
			start()
		}
	}

}
