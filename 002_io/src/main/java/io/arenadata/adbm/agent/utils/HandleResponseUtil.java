/*
 * Turns pgBackRest and logical-backup executor results into AdbmGrpcResponse messages, or into
 * exceptions when they failed. Commands are attached per segment, with DISPATCHER_SEGMENT_ID (-1)
 * standing both for the dispatcher and for any response that carries no stanza parameter. The
 * process methods require every response to have status OK. On success they log and return the
 * responses or their commands; otherwise they collect the ERROR messages per segment into a
 * SegmentsException. getErrors turns such an exception back into one gRPC error per segment, so
 * segment-level failures reach the failed response intact.
 */
package io.arenadata.adbm.agent.utils;

import ADBM.common.AdbmGrpcCommand;
import ADBM.common.AdbmGrpcError;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.exception.HostException;
import io.arenadata.adbm.agent.exception.SegmentsException;
import io.arenadata.adbm.agent.gpbackup.dto.LogicalBackupError;
import io.arenadata.adbm.agent.gpbackup.dto.response.LogicalBackupBaseResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.response.BaseResponse;
import io.arenadata.adbm.agent.pgbackrest.dto.response.BaseResponseWithMessage;
import io.arenadata.adbm.agent.pgbackrest.dto.response.PgBackRestError;
import io.arenadata.adbm.agent.pgbackrest.model.PgBackRestExecutorStatus;
import io.arenadata.adbm.common.model.response.AgentResponseWithMessage;
import io.vertx.core.Future;
import io.vertx.core.json.JsonObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class HandleResponseUtil {

    private static final String COMMAND_SUCCESS_MESSAGE_TEMPLATE = "PgBackRest command '%s' has been executed successfully";
    /**
     * Segment id for the dispatcher, and the default for anything not tied to a segment.
     */
    public static final int DISPATCHER_SEGMENT_ID = -1;

    private HandleResponseUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Adds exactly one dispatcher command, without the null filtering that the list overloads
     * apply.
     */
    public static AdbmGrpcResponse buildSuccessGrpcResponse(Headers headers, String commandsOnDispatcher) {
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers)
                .addCommands(AdbmGrpcCommand.newBuilder()
                        .setSegmentId(DISPATCHER_SEGMENT_ID)
                        .setCommand(commandsOnDispatcher))
                .build();
    }

    /**
     * List overloads go through getCommands, so a null list adds no commands and null entries are
     * skipped.
     */
    public static AdbmGrpcResponse buildSuccessGrpcResponse(Headers headers, List<String> commandsOnDispatcher) {
        List<AdbmGrpcCommand> commandList = getCommands(commandsOnDispatcher, DISPATCHER_SEGMENT_ID);
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers)
                .addAllCommands(commandList)
                .build();
    }

    /**
     * Same as the overload above, with a JSON body attached.
     */
    public static AdbmGrpcResponse buildSuccessGrpcResponse(Headers headers, String jsonBody, List<String> commandsOnDispatcher) {
        List<AdbmGrpcCommand> commandList = getCommands(commandsOnDispatcher, DISPATCHER_SEGMENT_ID);
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers)
                .setJsonBody(jsonBody)
                .addAllCommands(commandList)
                .build();
    }

    /**
     * Errors come from getErrors. A plain throwable is reported on the single segment in the
     * headers when exactly one is listed, else on -1; a SegmentsException keeps its own segment
     * ids.
     */
    public static AdbmGrpcResponse buildFailedGrpcResponse(Headers headers, String jsonBody, Throwable error, List<String> commandsOnDispatcher) {
        List<AdbmGrpcCommand> commandList = getCommands(commandsOnDispatcher, DISPATCHER_SEGMENT_ID);
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(false)
                .setHeaders(headers)
                .addAllError(getErrors(error, headers.getSegmentIdsList()))
                .setJsonBody(jsonBody)
                .addAllCommands(commandList)
                .build();
    }

    /**
     * A logical-backup error is always reported against the dispatcher segment, whatever segments
     * the headers list.
     */
    public static AdbmGrpcResponse buildFailedGrpcResponse(Headers headers, String jsonBody, LogicalBackupError error, List<String> commandsOnDispatcher) {
        List<AdbmGrpcCommand> commandList = getCommands(commandsOnDispatcher, DISPATCHER_SEGMENT_ID);
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(false)
                .setHeaders(headers)
                .addAllError(Collections.singletonList(AdbmGrpcError.newBuilder()
                        .setSegmentId(DISPATCHER_SEGMENT_ID)
                        .setMessage(getMessage(error))
                        .build()))
                .setJsonBody(jsonBody)
                .addAllCommands(commandList)
                .build();
    }

    /**
     * A null list yields an empty list and null entries are dropped, so callers may pass partly
     * filled lists. Every command gets the same segmentId.
     */
    public static List<AdbmGrpcCommand> getCommands(List<String> commands, int segmentId) {
        if (commands == null)
            return Collections.emptyList();
        else
            return commands.stream().filter(Objects::nonNull)
                    .map(command -> AdbmGrpcCommand.newBuilder()
                            .setSegmentId(segmentId)
                            .setCommand(command)
                            .build())
                    .collect(Collectors.toList());
    }

    /**
     * Commands are added in the map's iteration order, grouped by segment. Unlike getCommands,
     * this path does no null filtering.
     */
    public static AdbmGrpcResponse buildSuccessGrpcResponse(Headers headers, Map<Integer, List<String>> commandsBySegmentId) {
        AdbmGrpcResponse.Builder response = AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers);
        commandsBySegmentId.forEach((segmentId, commands) -> commands.forEach(command -> response.addCommands(AdbmGrpcCommand.newBuilder()
                .setCommand(command)
                .setSegmentId(segmentId))));
        return response.build();
    }

    /**
     * Prebuilt commands are added as they are, keeping their own segment ids.
     */
    public static AdbmGrpcResponse buildSuccessGrpcResponseWithCommands(Headers headers, List<AdbmGrpcCommand> commands) {
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers)
                .addAllCommands(commands)
                .build();
    }

    public static AdbmGrpcResponse buildSuccessGrpcResponseWithCommands(Headers headers, String jsonBody, List<AdbmGrpcCommand> commands) {
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers)
                .addAllCommands(commands)
                .setJsonBody(jsonBody)
                .build();
    }

    /**
     * Dispatcher commands come first, followed by the given segment commands.
     */
    public static AdbmGrpcResponse buildSuccessGrpcResponseWithCommands(Headers headers, List<AdbmGrpcCommand> commands, List<String> commandsOnDispatcher) {
        List<AdbmGrpcCommand> allCommands = new ArrayList<>(getCommands(commandsOnDispatcher, DISPATCHER_SEGMENT_ID));
        allCommands.addAll(commands);
        return AdbmGrpcResponse.newBuilder()
                .setSuccess(true)
                .setHeaders(headers)
                .addAllCommands(allCommands)
                .build();
    }

    public static Future<List<AdbmGrpcCommand>> processResponses(final Collection<? extends BaseResponse> responses,
                                                                 final String operation) {
        // allMatch on an empty collection is true, so no responses means success with an empty
        // command list.
        boolean allResponsesSuccess = responses.stream().allMatch(r -> r.getStatus() == PgBackRestExecutorStatus.OK);

        if (allResponsesSuccess) {
            // For example, operation backup logs: PgBackRest command 'backup' has been executed
            // successfully.
            log.debug(String.format(COMMAND_SUCCESS_MESSAGE_TEMPLATE, operation));
            return Future.succeededFuture(getCommands(responses));
        } else {
            // Failure is returned as a failed Future rather than thrown, so callers must handle it
            // in the Future chain.
            return Future.failedFuture(getSegmentsException(responses));
        }
    }

    /**
     * Each command takes the segment id of its own response's stanza parameter, or -1 when that
     * parameter is null. Null commands are dropped.
     */
    public static List<AdbmGrpcCommand> getCommands(Collection<? extends BaseResponse> responses) {
        return responses.stream()
                .flatMap(baseResponse ->
                        baseResponse.getCommands().stream()
                                .filter(Objects::nonNull)
                                .map(command ->
                                        AdbmGrpcCommand.newBuilder()
                                                .setSegmentId(Optional.ofNullable(baseResponse.getStanzaParam())
                                                        .map(StanzaParam::getSegmentId)
                                                        .orElse(DISPATCHER_SEGMENT_ID))
                                                .setCommand(command)
                                                .build()))
                .collect(Collectors.toList());
    }


    /**
     * Same segment rule as above, but one stanza parameter applies to all the given commands.
     */
    public static List<AdbmGrpcCommand> getCommands(StanzaParam stanzaParam, Collection<String> commands) {
        return commands.stream().filter(Objects::nonNull)
                .map(command ->
                        AdbmGrpcCommand.newBuilder()
                                .setSegmentId(Optional.ofNullable(stanzaParam)
                                        .map(StanzaParam::getSegmentId)
                                        .orElse(DISPATCHER_SEGMENT_ID))
                                .setCommand(command)
                                .build())
                .collect(Collectors.toList());
    }

    /**
     * Synchronous counterpart of processResponses: returns the input unchanged or throws the
     * SegmentsException.
     */
    public static <T extends BaseResponse> Collection<T> processResponsesWithResult(final Collection<T> responses,
                                                                                    final String operation) {
        boolean allResponsesSuccess = responses.stream().allMatch(r -> r.getStatus() == PgBackRestExecutorStatus.OK);

        if (allResponsesSuccess) {
            log.debug(String.format(COMMAND_SUCCESS_MESSAGE_TEMPLATE, operation));
            return responses;
        } else {
            throw getSegmentsException(responses);
        }
    }

    public static RuntimeException getSegmentsException(final Collection<? extends BaseResponse> responses) {
        // Only ERROR responses are kept, and each must carry a stanza parameter because its
        // segment id is the grouping key. Several errors on one segment are joined with ";": two
        // errors on segment 3 with messages a and b give {3: "a;b"}.
        final Map<Integer, String> errorResponses = responses.stream()
                .filter(r -> r.getStatus() == PgBackRestExecutorStatus.ERROR)
                .collect(Collectors.groupingBy(
                        r -> r.getStanzaParam().getSegmentId(),
                        Collectors.mapping(
                                rs -> getMessage(rs.getError()),
                                Collectors.joining(";"))));
        return new SegmentsException(errorResponses);
    }

    public static RuntimeException getMasterSegmentException(String message) {
        // Wraps one message as a SegmentsException keyed by the dispatcher segment, so getErrors
        // reports it on -1.
        return new SegmentsException(new HashMap<>() {{
            put(DISPATCHER_SEGMENT_ID, message);
        }});
    }

    /**
     * Single-response variant: the given commands, not the response's own, are attached under the
     * response's segment. A failure throws a HostException carrying the error text instead of a
     * per-segment map.
     */
    public static AdbmGrpcResponse processResponseWithResult(final BaseResponse response,
                                                             final String operation,
                                                             final Headers headers,
                                                             final Collection<String> commands) {
        boolean isResponseSuccess = PgBackRestExecutorStatus.OK == response.getStatus();

        if (isResponseSuccess) {
            log.debug(String.format(COMMAND_SUCCESS_MESSAGE_TEMPLATE, operation));
            return buildSuccessGrpcResponseWithCommands(headers, getCommands(response.getStanzaParam(), commands));
        } else {
            throw getHostException(response);
        }
    }

    public static HostException getHostException(BaseResponse response) {
        return new HostException(getMessage(response.getError()));
    }

    /**
     * A null or empty message falls back to the code: code 5 gives "Pgbackrest error code: 5".
     */
    private static String getMessage(final PgBackRestError error) {
        return Optional.ofNullable(error.getMessage())
                .filter(message -> !message.isEmpty())
                .orElseGet(() -> "Pgbackrest error code: " + error.getCode());
    }

    private static String getMessage(final Throwable error) {
        return error.getMessage();
    }

    /**
     * Logical-backup counterpart of the HostException built from a pgBackRest response.
     */
    public static HostException getHostException(LogicalBackupBaseResponse response) {
        return new HostException(getMessage(response.getError()));
    }

    /**
     * When the message is null or empty, the text starts with "Error code:" followed by the code.
     */
    private static String getMessage(final LogicalBackupError error) {
        return Optional.ofNullable(error.getMessage())
                .filter(message -> !message.isEmpty())
                .orElseGet(() -> "Error code: " + error.getCode() + "; message: " + error.getMessage());
    }

    public static AdbmGrpcResponse getSuccessGrpcResponseWithMessage(Headers headers,
                                                                     Collection<? extends BaseResponseWithMessage> responses) {
        // Each response becomes one entry joined by ";", e.g. "Stanza: s1, message: ok;Stanza: s2,
        // message: ok". The stanza names are also listed separately in the JSON body.
        String message = responses.stream()
                .map(r -> String.format("Stanza: %s, message: %s", r.getStanzaParam().getStanza(), r.getMessage()))
                .collect(Collectors.joining(";"));
        List<String> stanzaList = responses.stream()
                .map(response -> response.getStanzaParam().getStanza())
                .collect(Collectors.toList());

        return buildSuccessGrpcResponseWithCommands(headers, JsonObject.mapFrom(new AgentResponseWithMessage(message, stanzaList)).encode(), getCommands(responses));
    }

    /**
     * Errors not tied to any segment are reported on the dispatcher.
     */
    public static Collection<AdbmGrpcError> getErrors(final Throwable throwable) {
        return getErrors(throwable, List.of(DISPATCHER_SEGMENT_ID));
    }

    public static Collection<AdbmGrpcError> getErrors(final Throwable throwable, List<Integer> segmentIds) {
        // With a null message the whole stack trace becomes the text, always reported on -1, so
        // the failed response still carries a cause.
        if (throwable.getMessage() == null) {
            StringWriter exceptionWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(exceptionWriter));
            return Collections.singleton(AdbmGrpcError.newBuilder().setMessage("Null error message at " + exceptionWriter).setSegmentId(DISPATCHER_SEGMENT_ID).build());
        }
        // A SegmentsException expands to one error per map entry. Any other throwable gives one
        // error on the only listed segment, or on -1 when the list has zero or several ids: [5]
        // gives 5, while [1, 2] gives -1.
        return throwable instanceof SegmentsException
                ? ((SegmentsException) throwable).getErrors().entrySet().stream()
                .map(entry -> AdbmGrpcError.newBuilder()
                        .setMessage(entry.getValue())
                        .setSegmentId(entry.getKey())
                        .build())
                .collect(Collectors.toSet())
                : Collections.singleton(AdbmGrpcError.newBuilder()
                .setMessage(throwable.getMessage())
                .setSegmentId(segmentIds.size() == 1 ? segmentIds.get(0) : DISPATCHER_SEGMENT_ID)
                .build());
    }

}
