// Stands in for Play services' telemetry API options (obfuscated t5.j_2).
package t5;

public class j_2 {
}
