/*
 * Stateless effect: all instances are equal to one another, hashCode is a fixed constant to match,
 * and toString reports a notification-permission toast message.
 */
package water.eject.speaker.cleaner.features.support;

public final class ShowPermissionToast implements SupportEffect {
    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof ShowPermissionToast);
    }

    @Override
    public final int hashCode() {
        return 1600991161;
    }

    @Override
    public final String toString() {
        return "ShowToast(message=Notification permission is required)";
    }
}
