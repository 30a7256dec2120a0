/*
 * Answers an event-bus request for ADB segment configurations by asking
 * AdbSegmentConfigurationService and replying with its result. The request body carries nothing.
 * Success replies with the result, and failure replies with code 500 and the error's root-cause
 * message.
 */
package io.arenadata.adbm.agent.handlers.impl;

import com.google.protobuf.Empty;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.AdbSegmentConfigurationService;
import io.vertx.core.eventbus.Message;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GetAdbSegmentConfigurationsHandler implements ServiceHandler<Empty> {
    private static final Logger log = LoggerFactory.getLogger(GetAdbSegmentConfigurationsHandler.class);

    private final AdbSegmentConfigurationService adbSegmentConfigurationService;

    public GetAdbSegmentConfigurationsHandler(AdbSegmentConfigurationService adbSegmentConfigurationService) {
        this.adbSegmentConfigurationService = adbSegmentConfigurationService;
    }

    @Override
    public void handle(Message<Empty> emptyRequest) {
        // No try block surrounds this call, so an exception thrown synchronously by
        // getConfiguration propagates out of handle without any reply.
        adbSegmentConfigurationService
                .getConfiguration()
                .onSuccess(res -> {
                    log.debug("Got adb segment configurations: {}", res);
                    emptyRequest.reply(res);
                })
                .onFailure(error -> {
                    log.error(error.getMessage(), error);
                    // getRootCauseMessage reports the innermost cause, prefixed by its exception
                    // class name, rather than the message of the outer wrapper.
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
