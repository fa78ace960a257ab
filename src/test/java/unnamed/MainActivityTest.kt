/*
 * Robolectric tests that start MainActivity, drive it with key events and main-looper time, then
 * check guide rows, the player list, the video path, the programs grid, the floating menu and the
 * keep-screen-on flag.
 */
package unnamed

import android.os.*
import android.view.*
import android.view.KeyEvent.*
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.widget.*
import java.time.Duration
import life.drag.mate.R
import life.drag.mate.commons.ui.view.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with a fresh activity.
	 */
	val activity = Robolectric.setupActivity(MainActivity::class.java)
	fun <T : View> find(id: Int) = activity.findViewById<T>(id)
	val rows = find<ViewGroup>(R.id.guideRows)
	fun video() = shadowOf(find<VideoView>(R.id.player)).videoPath
	fun keys(vararg codes: Int) = codes.map { activity.dispatchKeyEvent(KeyEvent(ACTION_DOWN, it)) }
	/**
	 * Moves the main looper's clock forward by millis, running tasks that fall due, then reads
	 * value.
	 */
	fun <T> after(millis: Long, value: () -> T) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)).let { value() }

	@Test
	fun startShowsPlayerAndGuide() = assertEquals(
		listOf("101 News", "102 Sport", "Sport", find<View>(R.id.playerHostPlaceholder).left, 1),
		(0..1).map { (rows.getChildAt(it) as TextView).text } + find<ListView>(android.R.id.list).adapter.getItem(1) + find<View>(R.id.playerHost).left + find<CustomVerticalGridView>(R.id.vgvPrograms).selectedPosition
	)

	@Test
	fun tunesByNumber() {
		// 102 tunes to Sport, and the unmatched 9 must leave Sport playing.
		keys(KEYCODE_1, KEYCODE_0, KEYCODE_2, KEYCODE_ENTER, KEYCODE_9, KEYCODE_ENTER)
		assertEquals("http://localhost/sport", after(3000) { video() })
	}

	@Test
	fun followsTime() {
		shadowOf(activity.getSystemService(PowerManager::class.java)).setIsInteractive(false)
		activity.onSearchRequested()
		val search = after(0) { activity.supportFragmentManager.fragments.last() as SearchFragment }
		// Before any time passes, nothing plays and search focus is locked.
		assertEquals(listOf(null, true), listOf(video(), search.focusLocked))
		assertEquals(listOf("http://localhost/news", false, true), after(2000) { listOf(video(), search.focusLocked, find<View>(R.id.timeIndicator).translationX > 0) })
		// With the device non-interactive, the list is disabled and keep-screen-on is cleared.
		assertEquals(listOf(false, 0), after(3000) { listOf(find<ListView>(android.R.id.list).isEnabled, activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON) })
		assertEquals(FLAG_KEEP_SCREEN_ON, after(5000) { activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON })
	}

	@Test
	fun menuFollowsFocus() {
		val menu = find<FloatingMenu>(R.id.floatingMenu)
		for (row in (0..1).map(rows::getChildAt)) {
			row.requestFocus()
			assertEquals(listOf(true, row, row.top.toFloat(), 1f), keys(KEYCODE_DPAD_DOWN) + after(400) { listOf(menu.anchorView, menu.y, menu.alpha) })
		}
		// With the last row focused, down is expected to go unconsumed.
		assertFalse(keys(KEYCODE_DPAD_DOWN)[0])
	}
}
