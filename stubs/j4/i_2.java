// Stands in for the datatransport TransportBackend (obfuscated j4.i_2): a(event) decorates an event.
package j4;

public interface i_2 {
    i4.n_2 a(i4.n_2 event);
}
