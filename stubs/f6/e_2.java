// Stand-in for Google Play services' Games client base type (obfuscated f6.e_2, the type of the
// players client).
package f6;

public abstract class e_2 {
}
