// Stands in for the Flurry SDK's internal provider base: keeps its handlers and runs tasks in place.
package com.flurry.sdk;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class b3_2<T> {
    public final String name;
    public final Set<Object> i = new CopyOnWriteArraySet<>();

    public b3_2(String name) {
        this.name = name;
    }

    public void e(y0_2 task) {
        task.run();
    }
}
