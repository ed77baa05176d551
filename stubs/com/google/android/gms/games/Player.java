// Stand-in for Play Games' Player: the name shown in the greeting (obfuscated M()) and the display name.
package com.google.android.gms.games;

public interface Player {
    String M();

    String getDisplayName();
}
