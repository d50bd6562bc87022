package com.app.screen.state;

/**
 * Life cycle of a queued request.
 */
public enum RequestStatus {
    /**
     * A new request starts CREATED; one dropped by a stopped queue stays so.
     */
    CREATED,
    QUEUED,
    RUNNING,
    COMPLETED,
    FAILED
}
