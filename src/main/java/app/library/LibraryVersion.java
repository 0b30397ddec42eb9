/*
 * Immutable library name and version pair that extends LibraryVersionBase. Both fields must be
 * non-null and are used for equality, hashing and the text form.
 */
package app.library;

public final class LibraryVersion extends LibraryVersionBase {
    public final String libraryName;
    public final String version;

    /**
     * libraryName is checked first, so when both arguments are null the exception names
     * libraryName.
     */
    public LibraryVersion(String str, String str2) {
        if (str != null) {
            this.libraryName = str;
            if (str2 != null) {
                this.version = str2;
                return;
            }
            throw new NullPointerException("Null version");
        }
        throw new NullPointerException("Null libraryName");
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersionBase) {
            LibraryVersionBase libraryVersionBase = (LibraryVersionBase) obj;
            // Both fields must match: ("a","1") equals ("a","1") but not ("a","2").
            if (this.libraryName.equals(((LibraryVersion) libraryVersionBase).libraryName) && this.version.equals(((LibraryVersion) libraryVersionBase).version)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // The name hash is XORed and multiplied by 1000003 before the version hash is mixed in, so
        // swapping the two strings usually changes the hash.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    public final String toString() {
        return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
    }
}
