/*
 * Immutable holder of the caller details and a UUID id. The generated constructor takes arguments
 * in field order, with the id last.
 */
package io.arenadata.adbm.core.api.common.context;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ApiUUIDRequestContext {
    private final String currentUsername;
    private final String host;
    private final String userIp;
    private final String userSession;
    private final String userForwardedIp;
    private final UUID id;
}
