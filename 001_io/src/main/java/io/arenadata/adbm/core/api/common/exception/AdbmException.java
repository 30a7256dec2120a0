/*
 * Base of the API errors: each carries an HTTP status and an internal code beside its message.
 * Subclasses fix the status and the code.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

import lombok.Getter;

/**
 * An error answered with its HTTP status and, in the body, its code and message.
 */
@Getter
public class AdbmException extends RuntimeException {
    private final int status;
    private final InternalCoreApiCode code;

    public AdbmException(int status, String message, InternalCoreApiCode code) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static AdbmException create(int status, String message) {
        // Only status 400 maps to API_INCORRECT_DATA; any other status, such as 404 or 500, gets
        // CORE_ERROR.
        return new AdbmException(status, message, status == HttpResponseStatus.BAD_REQUEST.code()
                ? InternalCoreApiCode.API_INCORRECT_DATA : InternalCoreApiCode.CORE_ERROR);
    }
}
