// Stand-in for the Tapjoy SDK (com.tapjoy.TJActionRequest).
package com.tapjoy;

public interface TJActionRequest {
    void completed();

    void cancelled();
}
