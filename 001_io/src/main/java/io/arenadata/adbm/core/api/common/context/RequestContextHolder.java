/*
 * Keeps a per-thread caller context in a ThreadLocal. setSystemRequestContext fills it for the
 * calling thread only, so each thread that needs it must make the call itself.
 */
package io.arenadata.adbm.core.api.common.context;

import io.arenadata.adbm.core.configuration.properties.EurekaProperties;

/**
 * The request context of the current thread; jobs run as the system user on this core's host.
 */
public final class RequestContextHolder {
    public static final String SYSTEM_USER = "system";
    private static final ThreadLocal<ApiPojoRequestContext<Void>> CONTEXT = new ThreadLocal<>();

    private RequestContextHolder() {
    }

    public static void setSystemRequestContext(EurekaProperties eurekaProperties) {
        // Only the user and the host are set; the IP, session, forwarded IP and body stay null.
        CONTEXT.set(new ApiPojoRequestContext<>(SYSTEM_USER, eurekaProperties.getHostname(), null, null, null, null));
    }
}
