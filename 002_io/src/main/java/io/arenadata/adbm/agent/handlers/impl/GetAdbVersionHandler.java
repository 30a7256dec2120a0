/*
 * Answers an event-bus request for cluster version information. The JSON body is parsed into an
 * AdbInfoRequest, and its type decides how AdbInfoService gathers the info. The resulting protobuf
 * is sent back as JSON, and failures reply with code 500.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.AdbInfoRequest;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.AdbInfoService;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.vertx.core.eventbus.Message;

import lombok.val;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GetAdbVersionHandler implements ServiceHandler<String> {

    private static final Logger log = LoggerFactory.getLogger(GetAdbVersionHandler.class);

    private final AdbInfoService adbInfoService;

    public GetAdbVersionHandler(AdbInfoService adbInfoService) {
        this.adbInfoService = adbInfoService;
    }

    @Override
    public void handle(Message<String> requestMessage) {
        // The catch covers errors raised before the future exists, such as a body that is not
        // valid JSON for AdbInfoRequest. Those errors reply with the root cause message.
        try {
            val adbInfoRequest = (AdbInfoRequest) ProtoUtil.jsonToProtobuf(requestMessage.body(),
                    AdbInfoRequest.newBuilder());

            adbInfoService.getInfo(adbInfoRequest.getType())
                .onSuccess(res -> {
                    val message = ProtoUtil.protobufToJson(res);
                    log.debug("Got adb cluster version: {}", message);
                    requestMessage.reply(message);
                })
                .onFailure(error -> {
                    // Asynchronous failures reply with the exception's own message rather than its
                    // root cause, unlike the catch below.
                    log.error(error.getMessage(), error);
                    requestMessage.fail(500, error.getMessage());
                });
        } catch (Exception e) {
            log.error("Failed to start request: " + e.getMessage(), e);
            requestMessage.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_ADB_VERSION;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
