/*
 * Maps each lifecycle event's ordinal to a case number: ON_PAUSE to 1, ON_STOP to 2, ON_RESUME to
 * 3, and every other event to 0.
 */
package water.eject.speaker.cleaner.features.watereject;

import androidx.lifecycle.Lifecycle;

// Switch table mapping lifecycle events to case indices.
public abstract class LifecycleEventMapping {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] mapping = new int[Lifecycle.Event.values().length];
        // Each entry is set in its own try block, so a missing enum constant leaves only its own
        // slot at 0.
        try {
            mapping[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[Lifecycle.Event.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = mapping;
    }
}
