/*
 * Answers a database info request directly on the event bus instead of going through
 * AbstractServiceHandler. handle starts DatabaseInfoService and replies to the same message with
 * its result, or fails the message with code 500 and the error's message. getLogger exposes this
 * class's logger through the ServiceHandler contract, and getOperation binds the handler to
 * GET_DATABASE_INFO.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.DatabaseInfoRequest;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.DatabaseInfoService;
import io.vertx.core.eventbus.Message;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DatabaseInfoServiceHandler implements ServiceHandler<DatabaseInfoRequest> {

    private static final Logger log = LoggerFactory.getLogger(DatabaseInfoServiceHandler.class);

    private final DatabaseInfoService databaseInfoService;

    @Override
    public void handle(final Message<DatabaseInfoRequest> requestMessage) {
        try {
            databaseInfoService.getDatabaseInfo(requestMessage.body())
                .onSuccess(res -> {
                    log.debug("Got database info: {}", res);
                    requestMessage.reply(res);
                })
                .onFailure(error -> {
                    log.error("Failed to get database info: {}", error.getMessage(), error);
                    requestMessage.fail(500, error.getMessage());
                });
        } catch (Exception e) {
            log.error("Failed to start request: {}", e.getMessage(), e);
            // An exception thrown before the future exists is reported with the root cause message
            // from ExceptionUtils, while the asynchronous failure above uses the error's own
            // message.
            requestMessage.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_DATABASE_INFO;
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    public DatabaseInfoServiceHandler(final DatabaseInfoService databaseInfoService) {
        this.databaseInfoService = databaseInfoService;
    }
}
