/*
 * Immutable key pairing an integer lifecycle-owner hash with a non-null camera identifier.
 * Equality, hashing and the printed form all use both fields, so two keys match only when the hash
 * and the identifier both match.
 */
package app.binding;

import camera.CameraIdentifier;

/**
 * Key made of a lifecycle owner hash and a camera identifier.
 */
public final class CameraKey {

    public final int mLifecycleOwnerHash;
    public final CameraIdentifier mCameraIdentifier;

    public CameraKey(
            int lifecycleOwnerHash,
            CameraIdentifier cameraIdentifier) {
        mLifecycleOwnerHash = lifecycleOwnerHash;
        // Rejected at construction so that equals and hashCode can dereference the identifier
        // without their own null checks.
        if (cameraIdentifier == null) {
            throw new NullPointerException("Null cameraIdentifier");
        }
        mCameraIdentifier = cameraIdentifier;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CameraKey) {
            CameraKey that = (CameraKey) o;
            return mLifecycleOwnerHash == that.mLifecycleOwnerHash
                    && mCameraIdentifier.equals(that.mCameraIdentifier);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the two fields by multiplying by 1000003 and XOR-ing each in turn. Keys that are
        // equal get equal hashes as long as CameraIdentifier's own equals and hashCode agree.
        int h = 1;
        h *= 1000003;
        h ^= mLifecycleOwnerHash;
        h *= 1000003;
        h ^= mCameraIdentifier.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "Key{"
                + "lifecycleOwnerHash=" + mLifecycleOwnerHash + ", "
                + "cameraIdentifier=" + mCameraIdentifier
                + "}";
    }
}
