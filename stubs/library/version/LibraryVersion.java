// Stands in for Firebase's platform-info LibraryVersion value.
package library.version;

public abstract class LibraryVersion {
    public abstract String getLibraryName();

    public abstract String getVersion();
}
