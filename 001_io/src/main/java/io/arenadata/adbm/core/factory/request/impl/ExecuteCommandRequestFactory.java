/*
 * Turns the JSON command request of a route into the agent's CommandRequest sent through
 * EXECUTE_COMMAND. createRequest decodes the JSON. When the request is a command template, every
 * command is expanded once per segment configuration of the context by replacing the port and
 * data-dir placeholders in fill; otherwise the commands pass through as given.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CommandRequest;
import ADBM.agent.CommandType;
import ADBM.common.Headers;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.model.command.AgentCommandTemplateAttribute;
import io.vertx.core.json.Json;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Commands for one agent; a command template is filled in for each segment of the request.
 */
@Component
public class ExecuteCommandRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        io.arenadata.adbm.core.camel.common.dto.CommandRequest request =
                Json.decodeValue(requestGeneratorContext.getRequest(), io.arenadata.adbm.core.camel.common.dto.CommandRequest.class);
        // Templates expand segment by segment: for segments A and B and commands c1 and c2, the
        // list is c1(A), c2(A), c1(B), c2(B). A context with no segments gives an empty list.
        List<String> commands = !request.isCommandTemplate() ? request.getCommands()
                : requestGeneratorContext.getSegmentConfigurations().stream()
                .flatMap(segment -> request.getCommands().stream().map(command -> fill(command, segment)))
                .toList();
        // The command type is matched by enum constant name, so an agent command type with no
        // CommandType constant of the same name makes valueOf throw IllegalArgumentException.
        return CommandRequest.newBuilder()
                .setHeaders(headers)
                .setType(CommandType.valueOf(request.getAgentCommandType().name()))
                .addAllCommand(commands)
                .build();
    }

    private static String fill(String command, Segment segment) {
        // String.replace substitutes every occurrence, so a placeholder used twice in one command
        // gets the same segment value both times.
        return command.replace(AgentCommandTemplateAttribute.PORT.getValue(), String.valueOf(segment.getConfiguration().getPort()))
                .replace(AgentCommandTemplateAttribute.DATA_DIR.getValue(), String.valueOf(segment.getConfiguration().getDataDir()));
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.EXECUTE_COMMAND;
    }
}
