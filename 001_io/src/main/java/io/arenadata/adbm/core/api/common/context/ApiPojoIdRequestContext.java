/*
 * Adds an integer id to the body and caller details it inherits. The constructor takes the id
 * before the body, unlike the parent's argument order.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.Getter;

@Getter
public class ApiPojoIdRequestContext<T> extends ApiPojoRequestContext<T> {
    private final int id;

    public ApiPojoIdRequestContext(String currentUsername, String host, String userIp, String userSession,
                                   String userForwardedIp, int id, T request) {
        super(currentUsername, host, userIp, userSession, userForwardedIp, request);
        this.id = id;
    }
}
