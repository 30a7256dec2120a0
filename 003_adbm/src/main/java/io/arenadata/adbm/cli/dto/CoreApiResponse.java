/*
 * Wraps the result of a single core API call so that callers can branch on isSuccess instead of
 * catching exceptions.
 */
package io.arenadata.adbm.cli.dto;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Outcome of one core API call: the data on success, otherwise the error code and message.
 */
@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class CoreApiResponse<T> {
    private final boolean success;
    private final T data;
    private final InternalCoreApiCode errorCode;
    private final String errorMessage;

    /**
     * Callers should test isSuccess rather than data: a success may carry null data, for example
     * when the call's Mono completes empty.
     */
    public static <T> CoreApiResponse<T> success(T data) {
        return new CoreApiResponse<>(true, data, null, null);
    }

    /**
     * Leaves data null; errorCode may itself be null if the caller passes null.
     */
    public static <T> CoreApiResponse<T> error(InternalCoreApiCode errorCode, String errorMessage) {
        return new CoreApiResponse<>(false, null, errorCode, errorMessage);
    }
}
