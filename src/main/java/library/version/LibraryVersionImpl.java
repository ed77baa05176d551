/*
 * Holds a library name and version, both required non-null by the constructor, which throws
 * NullPointerException naming the missing field; equals, hashCode and toString all build on those
 * two fields.
 */
package library.version;

public final class LibraryVersionImpl extends LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersionImpl(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return this.libraryName;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) o;
        // Any LibraryVersion whose getters return an equal name and version counts as equal, not
        // only another LibraryVersionImpl.
        if (!this.libraryName.equals(libraryVersion.getLibraryName()) || !this.version.equals(libraryVersion.getVersion())) {
            same = false;
        }
        return same;
    }

    @Override
    public int hashCode() {
        // Equal name and version give equal hashes, matching equals for two LibraryVersionImpl
        // objects; int overflow in the multiplication simply wraps.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        sb.append(this.version);
        sb.append("}");
        return sb.toString();
    }
}
