/*
 * Event-bus header keys the handlers read: the JSON request headers and the replayed-from-cache
 * flag.
 */
package io.arenadata.adbm.agent.handlers;

public enum MessageMetadata {
    HEADERS("headers"),
    IS_FROM_CACHE("isFromCache");

    private final String header;

    MessageMetadata(String operation) {
        this.header = operation;
    }

    public String getHeader() {
        return header;
    }
}
