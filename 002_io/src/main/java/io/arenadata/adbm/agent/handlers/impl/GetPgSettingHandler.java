/*
 * Looks up one PostgreSQL setting named in the request through ClusterInfoService and replies with
 * its value, or fails the message with code 500.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.GetPgSettingRequest;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.ClusterInfoService;
import io.vertx.core.eventbus.Message;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class GetPgSettingHandler implements ServiceHandler<GetPgSettingRequest> {

    private final ClusterInfoService clusterInfoService;

    @Override
    public void handle(Message<GetPgSettingRequest> requestMessage) {
        try {
            GetPgSettingRequest getPgSettingRequest = requestMessage.body();
            // The setting name is logged on both outcomes. An asynchronous failure passes
            // err.getMessage() to the caller, while a synchronous exception, for example from
            // reading the body, is caught below and reported with the root cause message.
            clusterInfoService.getPgSetting(getPgSettingRequest)
                    .onSuccess(res -> {
                        log.debug("Got value of pgSetting of {}: {}", getPgSettingRequest.getName(), res);
                        requestMessage.reply(res);
                    })
                    .onFailure(err -> {
                        // With two placeholders and three arguments, SLF4J treats the trailing
                        // exception as the throwable and logs its stack trace after the formatted
                        // text.
                        log.error("Failed to get value of pgSetting {}: {}", getPgSettingRequest.getName(),
                                err.getMessage(), err);
                        requestMessage.fail(500, err.getMessage());
                    });
        } catch (Exception e) {
            log.error("Failed to start request: {}", e.getMessage(), e);
            requestMessage.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_PG_SETTING;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
