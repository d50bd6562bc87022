package com.branevel;

import java.util.ArrayList;

/**
 * The stored list of package events.
 */
final class NodeList extends ArrayList<PackageEvent> {

    /**
     * Appends at the end, so events keep the order they were added in.
     */
    void addItem(final PackageEvent event) {
        add(event);
    }
}
