// Stands in for the transport protobuf enum interface (obfuscated d8.b_2): a() is the number.
package d8;

public interface b_2 {
    int a();
}
