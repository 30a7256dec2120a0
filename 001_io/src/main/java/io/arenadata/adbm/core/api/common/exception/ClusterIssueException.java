/*
 * Answered with status 409 and code CORE_ERROR, and only the message varies.
 * ServiceIsBusyException and WrongStateOrArgumentException use the same pair.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

/**
 * The cluster has open issues that forbid the action.
 */
public class ClusterIssueException extends AdbmException {

    public ClusterIssueException(String message) {
        super(HttpResponseStatus.CONFLICT.code(), message, InternalCoreApiCode.CORE_ERROR);
    }
}
