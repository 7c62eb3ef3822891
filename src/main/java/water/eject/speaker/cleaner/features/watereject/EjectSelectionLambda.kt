/*
 * Routes an eject request for the given type: a purchased user gets the type emitted straight
 * away, and anyone else goes through the view model's eject counter.
 */
package water.eject.speaker.cleaner.features.watereject

import water.eject.speaker.cleaner.features.watereject.model.EjectType

class EjectSelectionLambda(
    private val variant: Int,
    private val viewModel: WaterEjectViewModel,
    private val ejectType: EjectType,
) {
    suspend fun invoke() {
        if (viewModel.repository.isPurchased()) {
            viewModel.ejectTypeEvents.emit(ejectType)
        } else {
            viewModel.onEjectRequested(ejectType)
        }
    }
}
