/*
 * Bundles who asked for the copy config list (user, host, IP, session, forwarded IP) with the
 * filter to apply.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Request for the copy config list: the caller and the filter.
 */
@Getter
@AllArgsConstructor
public class ApiGetCopyConfigsRequestContext {
    private final String currentUsername;
    private final String host;
    private final String userIp;
    private final String userSession;
    private final String userForwardedIp;
    private final CopyConfigsCriteriaDto criteria;
}
