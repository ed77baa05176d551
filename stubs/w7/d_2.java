// Stands in for Firebase's ComponentContainer (obfuscated w7.d_2).
package w7;

public interface d_2 {
}
