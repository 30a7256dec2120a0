/*
 * Immutable: every field is final and set by the generated constructor in declaration order,
 * clusterId first. ApiClusterRequestContext extends it with a typed body.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The cluster of a request (path parameter clusterId) and who asked: the X-ADBM-USER headers and
 * the remote address.
 */
@Getter
@AllArgsConstructor
public class BaseClusterRequestContext {
    private final int clusterId;
    private final String currentUsername;
    private final String host;
    private final String userIp;
    private final String userSession;
    private final String userForwardedIp;
}
