/*
 * Both aliases name TonePlayer itself, so neither adds a wrapper type or any behaviour.
 */
package water.eject.speaker.cleaner.features.tone.data

import app.audio2.TonePlayer

/** The tone player, under the names the DI module and the tone view model's factory give it. */
typealias ToneAudioService = TonePlayer
typealias ToneAudioServiceImpl = TonePlayer
