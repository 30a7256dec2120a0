/*
 * Handles an event-bus message whose body is a JSON command request. It parses the body into a
 * CommandRequest protobuf and hands it to the injected operation executor. On success it replies
 * with the result turned back into JSON. A parse error and a failed execution both reach the
 * sender through message.fail with code 1 and the root-cause message.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.CommandRequest;

import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.handlers.ServiceHandler;
import io.arenadata.adbm.agent.service.operation.OperationExecutor;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.vertx.core.eventbus.Message;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@RequiredArgsConstructor
public class SetupArchiveCommandExecutorServiceHandler implements ServiceHandler<String> {
    /**
     * The same code is used for parse errors and execution errors, so the sender cannot tell them
     * apart by code.
     */
    private static final int FAILURE_CODE = 1;
    private final OperationExecutor<CommandRequest> operationExecutor;

    @Override
    public void handle(Message<String> message) {
        try {
            // The cast is needed because jsonToProtobuf is given a builder. Any exception thrown
            // while parsing falls to the catch below.
            val request = (CommandRequest) ProtoUtil.jsonToProtobuf(message.body(), CommandRequest.newBuilder());
            log.debug("Received setup archive command request for executing {}", message.body());
            operationExecutor.execute(request)
                    .onSuccess(res -> message.reply(ProtoUtil.protobufToJson(res)))
                    .onFailure(error -> {
                        log.error(error.getMessage(), error);
                        message.fail(FAILURE_CODE, ExceptionUtils.getRootCauseMessage(error));
                    });
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            message.fail(FAILURE_CODE, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.SETUP_ARCHIVE_COMMAND;
    }
}
