/*
 * Deletes an export file on request and answers the event bus message directly. handle calls
 * ExportService.delete with the message body. On success it ignores the delete's own result and
 * replies with the protobuf Empty instance; on failure it fails the message with code 500.
 * getOperation binds the handler to DELETE_EXPORT_FILE, and getLogger exposes the class logger.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.DeleteExportFileRequest;

import com.google.protobuf.Empty;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.ExportService;
import io.vertx.core.eventbus.Message;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DeleteExportFileServiceHandler implements ServiceHandler<DeleteExportFileRequest> {

    private static final Logger log = LoggerFactory.getLogger(DeleteExportFileServiceHandler.class);

    private final ExportService exportService;

    @Override
    public void handle(Message<DeleteExportFileRequest> requestMessage) {
        try {
            exportService.delete(requestMessage.body())
                .onSuccess(v -> {
                    requestMessage.reply(Empty.getDefaultInstance());
                })
                .onFailure(error -> {
                    log.error("Failed to delete export file: {}", error.getMessage(), error);
                    requestMessage.fail(500, error.getMessage());
                });
        } catch (Exception e) {
            log.error("Failed to start request: {}", e.getMessage(), e);
            // Both failure paths use code 500, but this synchronous one reports the root cause
            // message rather than the top-level exception message.
            requestMessage.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.DELETE_EXPORT_FILE;
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    public DeleteExportFileServiceHandler(final ExportService exportService) {
        this.exportService = exportService;
    }
}
