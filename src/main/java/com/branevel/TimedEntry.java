package com.branevel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One keyed interval of a record; zero marks an end time that is not set yet.
 */
final class TimedEntry implements Mappable<String, Object>, Serializable {

    final String key;
    final long startTime;
    /**
     * Zero until setEndTime is called. An end time of zero would also read as unfinished.
     */
    private long endTime;

    TimedEntry(final String key, final long startTime) {
        this.key = key;
        this.startTime = startTime;
    }

    boolean isFinished() {
        return this.endTime != 0;
    }

    void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    @Override
    public Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        map.put("key", this.key);
        // Times are boxed as Long; an unfinished entry maps "end" to 0.
        map.put("start", this.startTime);
        map.put("end", this.endTime);
        return map;
    }
}
