// Stand-in for Google Play services' leaderboards client type (obfuscated f6.d_2).
package f6;

public abstract class d_2 {
}
