/*
 * Always status 400 with code API_INCORRECT_DATA, the same pair AdbmException.create chooses for
 * 400.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class BadRequestException extends AdbmException {

    public BadRequestException(String message) {
        super(HttpResponseStatus.BAD_REQUEST.code(), message, InternalCoreApiCode.API_INCORRECT_DATA);
    }
}
