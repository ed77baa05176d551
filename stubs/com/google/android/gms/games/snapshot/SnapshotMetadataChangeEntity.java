// Stand-in for Play Games' SnapshotMetadataChangeEntity: the description, played time, cover image and
// progress committed with a snapshot.
package com.google.android.gms.games.snapshot;

import android.net.Uri;

import com.google.android.gms.common.data.BitmapTeleporter;

/**
 * Unlike Play Games' class, whose values are read through getters such as getDescription, this
 * stub exposes public fields.
 */
public final class SnapshotMetadataChangeEntity implements snapshotmeta.MetadataChange {
    public final String description;
    public final Long playedTimeMillis;
    public final BitmapTeleporter coverImage;
    public final Uri coverImageUri;
    public final Long progressValue;

    public SnapshotMetadataChangeEntity(String description, Long playedTimeMillis, BitmapTeleporter coverImage,
                                        Uri coverImageUri, Long progressValue) {
        this.description = description;
        this.playedTimeMillis = playedTimeMillis;
        this.coverImage = coverImage;
        this.coverImageUri = coverImageUri;
        this.progressValue = progressValue;
    }
}
