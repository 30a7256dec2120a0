/*
 * Status 409 and code CORE_ERROR, with the message built from the cluster name; for example,
 * "main" gives "Cluster main is busy with another action".
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

/**
 * Another action holds the cluster.
 */
public class ServiceIsBusyException extends AdbmException {

    public ServiceIsBusyException(String clusterName) {
        super(HttpResponseStatus.CONFLICT.code(), String.format("Cluster %s is busy with another action", clusterName),
                InternalCoreApiCode.CORE_ERROR);
    }
}
