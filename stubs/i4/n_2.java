// Stands in for the datatransport runtime's EventInternal (obfuscated i4.n_2).
package i4;

public class n_2 {
}
