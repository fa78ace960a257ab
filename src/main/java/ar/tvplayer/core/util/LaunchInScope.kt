package ar.tvplayer.core.util

import androidx.lifecycle.*
import kotlinx.coroutines.*

fun launchInScope(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit) = owner.lifecycleScope.launch(block = block)
