// Stands in for Firebase Messaging's internal RPC (obfuscated o8.p_2).
package o8;

public class p_2 {
}
