// Stand-in for Play Games' open-snapshot call (obfuscated gamesapi.OpenSnapshotCall): the unique name,
// whether to create it when missing, and the conflict policy (-1 = the default, most recently modified).
package gamesapi;

public final class OpenSnapshotCall {
    public final String name;
    public final boolean createIfNotFound;
    public final int conflictPolicy;

    public OpenSnapshotCall(String name, boolean createIfNotFound, int conflictPolicy) {
        this.name = name;
        this.createIfNotFound = createIfNotFound;
        this.conflictPolicy = conflictPolicy;
    }
}
