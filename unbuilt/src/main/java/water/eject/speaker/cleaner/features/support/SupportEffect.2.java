package water.eject.speaker.cleaner.features.support;

/**
 * Marker type for support effects; it declares no members of its own.
 */
public interface SupportEffect {
}
