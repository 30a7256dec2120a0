/*
 * Handles the restore-table validation request: it builds a typed cluster request context from the
 * Vert.x routing context, passes it to the restore-tables validator and writes the validation
 * result back as JSON. Failures are logged and handed to the routing context's failure path.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.handler;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.ValidateRestoreTablesRequestDto;
import io.arenadata.adbm.core.api.ui.binary.restore.validator.impl.RestoreTablesValidator;
import io.arenadata.adbm.core.ui.model.RestoreTableValidationDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ValidateRestoreTableHandler extends BinaryBackupUiApiHandler {

    private final ApiRequestContextFactory apiRequestContextFactory;
    private final RestoreTablesValidator validator;

    @Override
    public String getOperationId() {
        // Operation id that this handler is registered under in the API routing.
        return "postRestoreTableValidate";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        // Context creation sits outside the try block, so an exception thrown while building it is
        // not caught or wrapped by this method.
        ApiClusterRequestContext<ValidateRestoreTablesRequestDto> context = apiRequestContextFactory.create(routingContext, ValidateRestoreTablesRequestDto.class);
        try {
            RestoreTableValidationDto response = validator.validate(context);
            routingContext.json(response);
            log.debug("Successfully validated restore tables. Found tables: {}", response.getFoundTables());
        } catch (AdbmException e) {
            log.error("Failed to validate restore tables", e);
            routingContext.fail(e);
        } catch (Exception e) {
            log.error("Failed to validate restore tables", e);
            routingContext.fail(AdbmException.create(HttpResponseStatus.BAD_REQUEST.code(), e.getMessage()));
        }
    }
}
