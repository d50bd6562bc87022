package com.branevel;

import java.util.Map;

/**
 * A value that can describe itself as a map.
 */
interface Mappable<K, V> {

    /**
     * TimedEntry builds a new map on each call.
     */
    Map<K, V> toMap();
}
