/*
 * SupportEffect with no fields: every OpenUrl equals every other OpenUrl, all share one fixed hash
 * code, and toString prints a fixed store address.
 */
package water.eject.speaker.cleaner.features.support;

public final class OpenUrl implements SupportEffect {

    @Override
    public boolean equals(Object obj) {
        return !(obj instanceof OpenUrl) == false;
    }

    @Override
    public int hashCode() {
        return -924877463;
    }

    @Override
    public String toString() {
        return "OpenUrl(url=https://play.google.com/store)";
    }
}
