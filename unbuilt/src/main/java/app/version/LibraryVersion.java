/*
 * Immutable name and version pair with value-based equality, a combined hash and a readable string
 * form.
 */
package app.version;

import com.google.android.gms.internal.play_billing.x2_2;

/**
 * Library name/version pair.
 */
public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // A null version fails at construction with a NullPointerException naming the field.
        if (version == null) {
            throw new NullPointerException("Null version");
        } else {
            this.version = version;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LibraryVersion)) {
            return false;
        } else {
            LibraryVersion that = (LibraryVersion) o;
            return this.libraryName.equals(that.libraryName) && this.version.equals(that.version);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the name, mixes it with 1000003, multiplies by 1000003, then XORs in the
        // version's hash, so both fields affect the result.
        return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        return x2_2.n(new StringBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version="), this.version, "}");
    }
}
