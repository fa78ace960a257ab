/*
 * Builds the TV guide's channel and option LiveData on the channels list view model and adds each
 * to its mediator with its own observer, channels first.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ChannelsLoadCoroutine(
	private val viewModel: ChannelsListViewModel,
	private val delayFirst: Boolean,
	private val includeHidden: Boolean,
	private val channels: Collection<UniqueId>
) {

	lateinit var scope: CoroutineScope

	suspend operator fun invoke(pScope: CoroutineScope) {
		scope = pScope
		invokeSuspend()
	}

	suspend fun invokeSuspend() {
		// Cancellation during this optional 200 ms pause skips both registrations.
		if (delayFirst) delay(200)

		// Both lines use !! on channelDataSource, so it must be set before this runs or a
		// NullPointerException is thrown.
		viewModel.channelsForTvGuideLiveData =
			ChannelsForGuideUseCase.channelsForGuide(viewModel.channelDataSource!!, includeHidden, channels)
		viewModel.channelsMediator.addSource(viewModel.channelsForTvGuideLiveData, ChannelsForGuideObserver(viewModel))

		viewModel.optionsLiveData = guideOptions(viewModel.channelDataSource!!)
		viewModel.channelsMediator.addSource(viewModel.optionsLiveData, OptionsObserver(viewModel))
	}

}
