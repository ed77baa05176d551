// Stands in for the datatransport TransportScheduleCallback (obfuscated f4.h_2): b(e) reports the outcome, null on success.
package f4;

public interface h_2 {
    void b(Exception error);
}
