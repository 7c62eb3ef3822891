package water.eject.speaker.cleaner.base

import androidx.lifecycle.ViewModel

/** The common base of the app's view models. */
open class BaseViewModel : ViewModel()
