/*
 * Replies on the event bus with the database list from DatabaseService, or fails the message with
 * code 500.
 */
package io.arenadata.adbm.agent.handlers.impl;

import com.google.protobuf.Empty;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.DatabaseService;
import io.vertx.core.eventbus.Message;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class GetDatabasesHandler implements ServiceHandler<Empty> {

    private final DatabaseService databaseService;

    @Override
    public void handle(Message<Empty> request) {
        try {
            // On success the reply carries the list exactly as the service returned it. An
            // asynchronous failure sends the error's own message to the caller.
            databaseService.list()
                    .onSuccess(res -> {
                        log.debug("Got database list: {}", res);
                        request.reply(res);
                    })
                    .onFailure(err -> {
                        log.error("Failed to get database list: " + err.getMessage(), err);
                        request.fail(500, err.getMessage());
                    });
        } catch (Exception e) {
            // This catch handles exceptions thrown before the future exists and replies with the
            // root cause message instead of the top-level one.
            log.error("Failed to start request: " + e.getMessage(), e);
            request.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_DATABASES;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
