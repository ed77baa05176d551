// Stands in for Play Games' internal service interface (obfuscated b_2): f1 commits contents.
package com.google.android.gms.games.internal;

import com.google.android.gms.drive.Contents;

public interface b_2 {
    void f1(Contents contents);
}
