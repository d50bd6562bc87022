/*
 * Stand-in for the Huq SourceKit analytics SDK's event entry point, an outside service that is not
 * rebuilt here: it only keeps the events it is handed.
 */
package io.huq.sourcekit;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public final List<String> events = new ArrayList<>();

    public static c_2 a() {
        return INSTANCE;
    }

    public void a(List<String> events) {
        this.events.addAll(events);
    }
}
