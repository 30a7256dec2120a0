/*
 * Answers an event-bus request for the segment configuration without reading the request body.
 * AdbSegmentConfigurationService supplies the result, which is replied as JSON or, on failure, as
 * code 500 with the root cause message.
 */
package io.arenadata.adbm.agent.handlers.impl;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.AdbSegmentConfigurationService;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.vertx.core.eventbus.Message;

import lombok.val;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GetSegmentGroupsHandler implements ServiceHandler<String> {
    private static final Logger log = LoggerFactory.getLogger(GetSegmentGroupsHandler.class);

    private final AdbSegmentConfigurationService adbSegmentConfigurationService;

    public GetSegmentGroupsHandler(AdbSegmentConfigurationService adbSegmentConfigurationService) {
        this.adbSegmentConfigurationService = adbSegmentConfigurationService;
    }

    /**
     * The message carries no input and is used only to reply. There is no try block, so only
     * failures delivered through the returned future become a reply here.
     */
    @Override
    public void handle(Message<String> emptyRequest) {
        adbSegmentConfigurationService.getConfiguration()
            .onSuccess(res -> {
                val message = ProtoUtil.protobufToJson(res);
                log.debug("Got adb segment configurations: {}", message);
                emptyRequest.reply(message);
            })
            .onFailure(error -> {
                log.error(error.getMessage(), error);
                emptyRequest.fail(500, ExceptionUtils.getRootCauseMessage(error));
            });
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_ADB_SEGMENT_CONFIGURATIONS;
    }

    @Override
    public Logger getLogger() {
        return log;
    }
}
