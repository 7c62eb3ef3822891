package water.eject.speaker.cleaner.utils
