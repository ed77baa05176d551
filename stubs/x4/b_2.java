// Stand-in for Google Mobile Ads SDK internals: x4.b_2 is InitializationStatus.
package x4;

import java.util.Map;

public interface b_2 {
    Map<String, a_2> f();
}
