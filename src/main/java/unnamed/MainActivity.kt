/*
 * Runs a TV player: a raw semicolon-separated resource becomes a ChannelDataSource that
 * TvGuideFragment puts on the activity-scoped PlayerViewModel, whose channelsMediator feeds the
 * guide rows and the player's list. Digits confirmed with centre or enter go to a coroutine with
 * that view model, and each value set on its channel makes PlayerFragment restart its VideoView on
 * that channel's URL. channelDataSource must be assigned before currentChannel or
 * loadChannelByNumber runs. RevealUpdateListener resizes a view between two bounds as an animator
 * runs.
 */
package unnamed

import android.animation.*
import android.content.Context
import android.os.*
import android.text.format.DateUtils.*
import android.view.*
import android.view.KeyEvent.*
import android.widget.*
import androidx.fragment.app.*
import androidx.lifecycle.*
import androidx.leanback.widget.*
import ar.tvplayer.core.util.launchInScope
import kotlinx.coroutines.*
import life.drag.mate.R
import life.drag.mate.commons.ui.view.*

class MainActivity : FragmentActivity(R.layout.main) {
	var number = ""
	// Digit keys append their character and are consumed; e.g. 1, 0, 2 leaves number as "102".
	override fun onKeyDown(keyCode: Int, event: KeyEvent) = when (keyCode) {
		in KEYCODE_0..KEYCODE_9 -> true.also { number += event.number }
		KEYCODE_DPAD_CENTER, KEYCODE_ENTER -> true.also {
			// Copied before clearing so the coroutine keeps this entry while new digits start
			// afresh.
			val typed = number
			number = ""
			launchInScope(this) { ChannelsByNumberCoroutine(playerViewModel, typed)(this) }
		}
		else -> super.onKeyDown(keyCode, event)
	}
	override fun onSearchRequested() = true.also { supportFragmentManager.beginTransaction().add(SearchFragment(), null).commit() }
}

class SearchFragment : Fragment() {
	var focusLocked = true
	override fun onStart() = super.onStart().also { launchInScope(this) { SearchUnlockCoroutine(this@SearchFragment)(this) } }
}

/**
 * Scoped to the activity, so the activity and all its fragments share one PlayerViewModel.
 */
val FragmentActivity.playerViewModel get() = ViewModelProvider(this)[PlayerViewModel::class.java]
val Fragment.playerViewModel get() = requireActivity().playerViewModel

class PlayerViewModel : ChannelsListViewModel() {
	val channel = MutableLiveData<Channel>()
	/**
	 * Falls back to the first channel; throws while channelDataSource is null or has no channels.
	 */
	val currentChannel get() = channel.value ?: channelDataSource!!.channels[0]
	/**
	 * Exact string match, so "0102" does not find "102"; only a match is set on channel and
	 * returned, otherwise null comes back and channel is unchanged.
	 */
	fun loadChannelByNumber(number: String) = channelDataSource!!.channels.find { it.number == number }?.also { channel.value = it }
}

class PlayerHostFragment : Fragment(R.layout.player_host) {
	override fun onResume() = super.onResume().also { launchInScope(this) { KeepScreenOnCoroutine(this@PlayerHostFragment)(this) } }
}

class PlayerFragment : Fragment(R.layout.player) {
	var resumeJob: Job? = null
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		playerViewModel.channelsMediator.observe(viewLifecycleOwner) { view.post(ChannelsLoadedRunnable(this)) }
		playerViewModel.channel.observe(viewLifecycleOwner) { restartPlayback() }
	}
	fun restartPlayback() = (requireView() as VideoView).run {
		setVideoPath(playerViewModel.currentChannel.url)
		start()
	}
}

class PlayerChannelsListFragment : ListFragment() {
	var interactiveStateJob: Job? = null
	override fun onAttach(context: Context) = super.onAttach(context).also {
		// Owned by the fragment rather than a view; each list rebuilds the adapter from channel
		// names, e.g. item 1 is "Sport".
		playerViewModel.channelsMediator.observe(this) { listAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, it.map { it.name }) }
	}
	override fun onStart() = super.onStart().also {
		interactiveStateJob = launchInScope(this) { ChannelsInteractiveStateCoroutine(this@PlayerChannelsListFragment)(this) }
	}
	override fun onStop() = super.onStop().also { interactiveStateJob?.cancel() }
	fun updateInteractiveState() {
		listView.isEnabled = requireContext().getSystemService(PowerManager::class.java).isInteractive
	}
}

class PlayerProgramsFragment : Fragment(R.layout.programs) {
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val programs = playerViewModel.currentChannel.programs
		(view as CustomVerticalGridView).adapter = ItemBridgeAdapter(ArrayObjectAdapter(RowHeaderPresenter()).apply { programs.forEach { add(Row(HeaderItem(it[1]))) } })
		val time = System.currentTimeMillis()
		// Last program starting at or before time, assuming starts ascend; e.g. starts of 100 s
		// and 200 s at 150000 ms give 0, and starts that are all later give -1.
		val airing = programs.indexOfLast { it[0].toLong() * SECOND_IN_MILLIS <= time }
		launchInScope(this) { ProgramsScrollCoroutine(airing, this@PlayerProgramsFragment, time)(this) }
	}
	suspend fun awaitPrograms(position: Int) {
		// Polls every 100 ms until the adapter holds position + 1 items, counting a missing
		// adapter as none.
		while (((requireView() as CustomVerticalGridView).adapter?.itemCount ?: 0) <= position) delay(100)
	}
}

typealias UniqueId = String
/**
 * Fields are id, number, name, URL, hidden flag, then [start seconds, title] pairs.
 */
class Channel(row: List<String>) {
	val id = row[0]
	val number = row[1]
	val name = row[2]
	val url = row[3]
	val hidden = row[4].toBoolean()
	val programs = row.drop(5).chunked(2)
}

class ChannelDataSource(context: Context) {
	private val rows = context.resources.openRawResource(R.raw.channels).reader().readLines().map { it.split(';') }
	/**
	 * The first row holds settings, not a channel.
	 */
	val showNumbers = rows[0][1].toBoolean()
	val channels = rows.drop(1).map(::Channel)
}

open class ChannelsListViewModel : ViewModel() {
	var channelDataSource: ChannelDataSource? = null
	lateinit var channelsForTvGuideLiveData: LiveData<List<Channel>>
	lateinit var optionsLiveData: LiveData<Boolean>
	var showNumbers = false
	val channelsMediator = MediatorLiveData<List<Channel>>()
}

object ChannelsForGuideUseCase {
	/**
	 * Keeps source order; hidden channels pass only when includeHidden is true.
	 */
	fun channelsForGuide(source: ChannelDataSource, includeHidden: Boolean, ids: Collection<UniqueId>) = MutableLiveData(source.channels.filter { it.id in ids && (includeHidden || !it.hidden) })
}

fun guideOptions(source: ChannelDataSource) = MutableLiveData(source.showNumbers)

fun ChannelsForGuideObserver(viewModel: ChannelsListViewModel) = Observer<List<Channel>> { viewModel.channelsMediator.value = it }

fun OptionsObserver(viewModel: ChannelsListViewModel) = Observer<Boolean> {
	viewModel.showNumbers = it
	// Setting the same value again makes observers fire, so rows are rebuilt with the new
	// showNumbers.
	viewModel.channelsMediator.value = viewModel.channelsMediator.value
}

class TvGuideFragment : Fragment(R.layout.tv_guide) {
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val viewModel = playerViewModel
		val source = ChannelDataSource(view.context)
		viewModel.channelDataSource = source
		launchInScope(this) { ChannelsLoadCoroutine(viewModel, false, false, source.channels.map { it.id })(this) }
		// Deferred so the host's bounds are read after onViewCreated returns.
		view.post {
			val host = requireActivity().findViewById<View>(R.id.playerHost)
			host.post(PlayerHostRevealRunnable(host, this, host.width, host.height, host.left, host.top, true))
		}
	}
}

class TvGuideChannelsListFragment : Fragment(R.layout.tv_guide_channels) {
	var menuFocusJob: Job? = null
	var moveSelectionJob: Job? = null
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val viewModel = playerViewModel
		val rows = view.findViewById<LinearLayout>(R.id.guideRows)
		viewModel.channelsMediator.observe(viewLifecycleOwner) { channels ->
			rows.removeAllViews()
			for (channel in channels) rows.addView(TextView(view.context).apply {
				text = if (viewModel.showNumbers) "${channel.number} ${channel.name}" else channel.name
				isFocusable = true
				setOnFocusChangeListener { row, hasFocus -> if (hasFocus) focusRow(row) }
				// Up and down are consumed while a move-selection job is active, so focus stays
				// put until it ends.
				setOnKeyListener { _, keyCode, _ -> keyCode in KEYCODE_DPAD_UP..KEYCODE_DPAD_DOWN && moveSelectionJob?.isActive == true }
			})
		}
		launchInScope(this) { TvGuideTimeUpdateCoroutine(this@TvGuideChannelsListFragment)(this) }
	}
	fun focusRow(row: View) {
		// Only the menu focus job is cancelled, so just the latest row's menu coroutine runs.
		moveSelectionJob = launchInScope(this) { TvGuideMoveSelectionCoroutine()(this) }
		menuFocusJob?.cancel()
		menuFocusJob = launchInScope(this) { TvGuideMenuFocusCoroutine(this@TvGuideChannelsListFragment, row)(this) }
	}
	suspend fun focusMenuAnchor(anchor: View) {
		anchor.requestFocus()
		// Polls every 16 ms until the anchor's pending layout has run.
		while (anchor.isLayoutRequested) delay(16)
	}
	fun showFloatingMenu(anchor: View) = requireView().findViewById<FloatingMenu>(R.id.floatingMenu).run {
		x = anchor.right.toFloat()
		y = anchor.top.toFloat()
		visibility = View.VISIBLE
	}
	fun updateTimeIndicator(animate: Boolean) {
		// Fraction of the current hour times width; e.g. width 1000 at 15 minutes past gives 250.
		val x = requireView().width * (System.currentTimeMillis() % HOUR_IN_MILLIS) / HOUR_IN_MILLIS.toFloat()
		requireView().findViewById<View>(R.id.timeIndicator).animate().translationX(x).duration = if (animate) 300 else 0
	}
}

class RevealUpdateListener(val width: Int, val height: Int, val left: Int, val top: Int, val runnable: PlayerHostRevealRunnable) :
	AnimatorListenerAdapter(), ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) = moveTowards(animation.animatedFraction)
	/**
	 * Cancelling also ends an animator, so a cancelled reveal still lands on the target.
	 */
	override fun onAnimationEnd(animation: Animator) = moveTowards(1f)
	private fun moveTowards(fraction: Float) {
		// Linear step truncated toward zero; e.g. from 100 to 300 at 0.25 gives 150.
		fun step(from: Int, to: Int) = from + ((to - from) * fraction).toInt()
		runnable.view.layoutParams = FrameLayout.LayoutParams(step(runnable.width, width), step(runnable.height, height)).apply {
			leftMargin = step(runnable.left, left)
			topMargin = step(runnable.top, top)
		}
	}
}

typealias RevealAnimatorListener = RevealUpdateListener

fun MenuFadeOutListener(menu: FloatingMenu) = object : AnimatorListenerAdapter() {
	override fun onAnimationEnd(animation: Animator) = menu.setVisibility(View.GONE)
}

/**
 * Returns once isRunning is false, and at once during a start delay; finally cancels the animator
 * if the wait is cancelled.
 */
suspend fun Animator.awaitEnd() = try {
	while (isRunning) delay(16)
} finally {
	cancel()
}
