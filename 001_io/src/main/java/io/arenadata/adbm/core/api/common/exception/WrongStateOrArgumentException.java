/*
 * Status 409 and code CORE_ERROR, unlike BadRequestException's 400; only the message comes from
 * the caller.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class WrongStateOrArgumentException extends AdbmException {

    public WrongStateOrArgumentException(String message) {
        super(HttpResponseStatus.CONFLICT.code(), message, InternalCoreApiCode.CORE_ERROR);
    }
}
