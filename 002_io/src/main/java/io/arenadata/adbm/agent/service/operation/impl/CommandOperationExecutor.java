/*
 * Dispatches a command request to the CommandExecutor registered for its CommandType and turns the
 * outcome into a gRPC response. Executors are indexed by type once, at construction. On success
 * the executor's JSON becomes the response payload. Any failure, including a type with no
 * executor, becomes an unsuccessful response rather than a failed future.
 */
package io.arenadata.adbm.agent.service.operation.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.common.AdbmGrpcCommand;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.service.operation.CommandExecutor;
import io.arenadata.adbm.agent.service.operation.OperationExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.vertx.core.Future;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CommandOperationExecutor implements OperationExecutor<CommandRequest> {
    private static final Logger log = LoggerFactory.getLogger(CommandOperationExecutor.class);

    private final Map<CommandType, CommandExecutor> commandExecutorMap;

    @Autowired
    public CommandOperationExecutor(List<CommandExecutor> commandExecutorList) {
        commandExecutorMap = new HashMap<>();
        // If two executors report the same type, the one later in the list replaces the earlier
        // one.
        commandExecutorList.forEach(commandExecutor -> commandExecutorMap.put(commandExecutor.getType(), commandExecutor));
    }

    @Override
    public Future<AdbmGrpcResponse> execute(CommandRequest commandRequest) {
        val headers = commandRequest.getHeaders();
        // A single segment id is used as is, while zero or several ids give -1: [3] gives 3, [1,
        // 2] gives -1. It is used only for the commands in a failure response.
        val segmentId = headers.getSegmentIdsList().size() == 1 ? headers.getSegmentIdsList().get(0) : -1;
        // A missing executor becomes a failed future with UnsupportedOperationException, so it
        // reaches the same otherwise branch as executor errors.
        return Optional.ofNullable(commandExecutorMap.get(commandRequest.getType()))
                .map(e -> e.execute(commandRequest))
                .orElseGet(() -> Future.failedFuture(new UnsupportedOperationException(String.format("CommandType executor " +
                        "was not found: %s", commandRequest.getType()))))
                .map(jsonObject -> HandleResponseUtil.buildSuccessGrpcResponse(headers, jsonObject.encode(), commandRequest.getCommandList()))
                .otherwise(error -> AdbmGrpcResponse.newBuilder()
                        .setSuccess(false)
                        .setHeaders(headers)
                        .addAllCommands(commandRequest.getCommandList().stream()
                                .map(command -> AdbmGrpcCommand.newBuilder()
                                        .setCommand(command)
                                        .setSegmentId(segmentId)
                                        .build())
                                .collect(Collectors.toList()))
                        .addAllError(HandleResponseUtil.getErrors(error, headers.getSegmentIdsList()))
                        .build());
    }
}
