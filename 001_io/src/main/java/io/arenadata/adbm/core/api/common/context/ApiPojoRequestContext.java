/*
 * Immutable and generic in the body type, and subclassed to add an id. RequestContextHolder builds
 * one typed Void, with null for the body and the three address fields.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A request body with who asked, for routes without a cluster.
 */
@Getter
@AllArgsConstructor
public class ApiPojoRequestContext<T> {
    private final String currentUsername;
    private final String host;
    private final String userIp;
    private final String userSession;
    private final String userForwardedIp;
    private final T request;
}
