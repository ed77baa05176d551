// Stands in for Firebase's ComponentFactory (obfuscated w7.g_2).
package w7;

public interface g_2 {
    Object a(d_2 container);
}
