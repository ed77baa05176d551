// Stands in for Play services' Api descriptor (obfuscated a_2).
package com.google.android.gms.common.api;

public class a_2<O> {
    public final String name;

    public a_2(String name) {
        this.name = name;
    }
}
