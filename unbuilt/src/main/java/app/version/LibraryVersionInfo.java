/*
 * Builds a space-separated "name/version" string from a fixed set given at construction; describe
 * then appends whatever LibraryVersion entries the shared holder's set contains at that moment.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionInfo {
    public final String versions;
    public final TaggedHolder source;

    public LibraryVersionInfo(Set supportedLibraries, TaggedHolder source) {
        this.versions = formatVersions(supportedLibraries);
        this.source = source;
    }

    /**
     * Example: entries a/1 and b/2 give "a/1 b/2", in the set's iteration order; an empty set
     * gives an empty string, and the hasNext check keeps a trailing space off the end.
     */
    public static String formatVersions(Set versions) {
        StringBuilder versionsString = new StringBuilder();
        Iterator iterator = versions.iterator();

        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) iterator.next();
            versionsString.append(libraryVersion.libraryName);
            versionsString.append('/');
            versionsString.append(libraryVersion.version);
            if (iterator.hasNext()) {
                versionsString.append(' ');
            }
        }

        return versionsString.toString();
    }

    public final String describe() {
        String otherVersions = this.versions;
        Set<LibraryVersion> addedLibVersions;
        // Copies the holder's set while holding its monitor, so formatting iterates a private
        // snapshot rather than a set other threads may change.
        synchronized (this.source.value) {
            addedLibVersions = Collections.unmodifiableSet(new HashSet<>((HashSet<LibraryVersion>) this.source.value));
        }

        if (addedLibVersions.isEmpty()) {
            return otherVersions;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(otherVersions).append(' ');
            synchronized (this.source.value) {
                addedLibVersions = Collections.unmodifiableSet(new HashSet<>((HashSet<LibraryVersion>) this.source.value));
            }

            return stringBuilder.append(formatVersions(addedLibVersions)).toString();
        }
    }
}
