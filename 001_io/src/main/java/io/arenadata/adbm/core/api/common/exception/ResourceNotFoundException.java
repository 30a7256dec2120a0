/*
 * Always status 404. The one-argument constructor delegates to the two-argument one, so the code
 * defaults to CORE_ERROR unless the caller passes one.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class ResourceNotFoundException extends AdbmException {

    public ResourceNotFoundException(String message) {
        this(message, InternalCoreApiCode.CORE_ERROR);
    }

    public ResourceNotFoundException(String message, InternalCoreApiCode code) {
        super(HttpResponseStatus.NOT_FOUND.code(), message, code);
    }
}
