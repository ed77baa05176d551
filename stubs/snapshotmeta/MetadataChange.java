// Stand-in for Play Games' SnapshotMetadataChange (obfuscated snapshotmeta.MetadataChange).
package snapshotmeta;

public interface MetadataChange {
}
