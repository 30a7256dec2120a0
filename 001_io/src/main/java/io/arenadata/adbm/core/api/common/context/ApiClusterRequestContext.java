/*
 * Adds a typed request body to the cluster id and caller details of the base context. The
 * constructor passes the six inherited fields through unchanged, in the same order.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.Getter;

@Getter
public class ApiClusterRequestContext<T> extends BaseClusterRequestContext {
    private final T request;

    public ApiClusterRequestContext(int clusterId, String currentUsername, String host, String userIp,
                                    String userSession, String userForwardedIp, T request) {
        super(clusterId, currentUsername, host, userIp, userSession, userForwardedIp);
        this.request = request;
    }
}
