/*
 * Shrinks an outgoing agent response whose serialized size exceeds the configured inbound message
 * limit. The command list is logged in full under a confidential marker and then replaced by a
 * single placeholder command.
 */
package io.arenadata.adbm.agent.grpc.impl;

import ADBM.common.AdbmGrpcCommand;
import ADBM.common.AdbmGrpcResponse;

import io.arenadata.adbm.agent.configuration.properties.GrpcProperties;
import io.arenadata.adbm.agent.grpc.AdbmGrpcMessageLimiter;
import io.arenadata.adbm.common.logging.MaskingConverter;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdbmGrpcMessageLimiterImpl implements AdbmGrpcMessageLimiter {
    private static final Logger log = LoggerFactory.getLogger(AdbmGrpcMessageLimiterImpl.class);

    private static final int DEFAULT_MESSAGE_LIMIT_SIZE = 40 * 1024 * 1024;

    private final GrpcProperties grpcProperties;

    public AdbmGrpcMessageLimiterImpl(final GrpcProperties grpcProperties) {
        this.grpcProperties = grpcProperties;
    }

    @Override
    public AdbmGrpcResponse limitCommands(final AdbmGrpcResponse message) {
        // Uses the netty maxInboundMessageSize when both the properties object and the value are
        // present, and otherwise 40 MiB (41,943,040 bytes).
        int messageLimit = Optional.ofNullable(grpcProperties.getNettyServerProperties())
                .flatMap(it -> Optional.ofNullable(it.getMaxInboundMessageSize()))
                .orElse(DEFAULT_MESSAGE_LIMIT_SIZE);
        // With the default limit, a 50 MiB response has its commands replaced, while a response at
        // or under 41,943,040 bytes is returned as the same object.
        if (message.getSerializedSize() <= messageLimit) {
            return message;
        }
        AdbmGrpcResponse.Builder builder = message.toBuilder();
        List<AdbmGrpcCommand> commandsList = message.getCommandsList();
        // With no commands, the builder yields an equal copy and nothing is dropped.
        if (!commandsList.isEmpty()) {
            log.info("AdbmGrpcResponse.commands is too large for the message limit: ");
            log.info(MaskingConverter.CONFIDENTIAL_MARKER, commandsList.toString());
            builder.clearCommands();
            builder.addCommands(AdbmGrpcCommand.newBuilder()
                    .setCommand("Commands is logged on the agent's side").build());
        }
        return builder.build();
    }

}
