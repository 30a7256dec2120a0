/*
 * Request context that adds one nullable Integer id to the cluster and caller details held by
 * BaseClusterRequestContext.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.dto;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;

public class ApiClusterWithIdRequestContext extends BaseClusterRequestContext {
    /**
     * Boxed, so it can be null; the constructor stores it without checking.
     */
    private final Integer id;

    public ApiClusterWithIdRequestContext(int clusterId, String username, String host,
                                          String userIp, String userSession,
                            String userForwardedIp, Integer id) {
        super(clusterId, username, host, userIp, userSession, userForwardedIp);
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
