/*
 * Always answered with status 500 and code CORE_ERROR; only the message comes from the caller.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class InternalServerException extends AdbmException {

    public InternalServerException(String message) {
        super(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(), message, InternalCoreApiCode.CORE_ERROR);
    }
}
