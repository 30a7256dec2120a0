/*
 * Refuses a change to an already applied backup config with HTTP 409 Conflict, a fixed message and
 * the internal code CORE_ERROR.
 */
package io.arenadata.adbm.core.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.netty.handler.codec.http.HttpResponseStatus;

public class NotAllowedChangesInBackupConfigException extends AdbmException {

    public NotAllowedChangesInBackupConfigException() {
        super(HttpResponseStatus.CONFLICT.code(), "The changes are not allowed in the applied backup config",
                InternalCoreApiCode.CORE_ERROR);
    }
}
