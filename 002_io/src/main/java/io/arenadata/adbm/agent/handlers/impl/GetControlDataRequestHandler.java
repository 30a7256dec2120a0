/*
 * Answers a pg_controldata request for one segment data directory by running the tool through the
 * shell and returning its parsed output as JSON. getExecutableFunction returns a lazy supplier.
 * When called, the supplier builds the quoted command and passes the request to cacheIfNeeded
 * under a single key derived from the segment id. Only after that future succeeds does it run the
 * command through BashCommandExecutor. The output is parsed by ControlData.parseControlData with
 * the segment id and role, JSON-encoded, and wrapped in a success response that also lists the
 * command that ran.
 */
package io.arenadata.adbm.agent.handlers.impl;

import ADBM.agent.GetControlDataRequest;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.handlers.AbstractServiceHandler;
import io.arenadata.adbm.agent.handlers.AgentOperation;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.ControlData;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Обработчик запросов на получение данных pg_controldata для каталога данных сегмента.
 */
@Slf4j
@Component
public class GetControlDataRequestHandler extends AbstractServiceHandler<GetControlDataRequest> {

    /**
     * Prefix of the only cache key for this request: segment id 3 gives the key fakeStanza3.
     */
    private static final String FAKE_STANZA = "fakeStanza";
    private final BashCommandExecutor bashCommandExecutor;

    public GetControlDataRequestHandler(final AdbmGrpcResponsePublisher publisher,
                                        final CacheMessageService<String, MessageContext<String>> cacheMessageService,
                                        final BashCommandExecutor bashCommandExecutor) {
        super(publisher, cacheMessageService);
        this.bashCommandExecutor = bashCommandExecutor;
    }

    @Override
    protected Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<GetControlDataRequest> message,
                                                                       Headers headers) {
        // Nothing runs until the supplier is called, and each call creates a fresh future, so
        // calling it twice repeats both the caching and the command.
        return () -> Future.future(promise -> {
            try {
                GetControlDataRequest request = message.body();
                // A failure in caching, the command or parsing fails the returned future through
                // onComplete. The catch covers only exceptions thrown while the chain is being
                // built, such as from reading the body or quoting.
                log.debug("Received get control data request: {}", message.body());
                //формируем команду pg_controldata для каталога данных сегмента
                String command = "pg_controldata %s".formatted(shellQuote(request.getDataDir()));
                //при необходимости кэшируем запрос перед выполнением команды
                cacheIfNeeded(message, headers, Set.of(FAKE_STANZA + request.getSegmentId()))
                        .compose(v -> bashCommandExecutor.execute(command))
                        .map(result -> HandleResponseUtil.buildSuccessGrpcResponse(
                                headers, Json.encode(ControlData.parseControlData(
                                        result, request.getSegmentId(), request.getRole())),
                                List.of(command)))
                        .onComplete(promise);
            } catch (Exception e) {
                log.error("Failed to start request: {}: {}", headers, e.getMessage());
                promise.fail(e);
            }
        });
    }

    /**
     * Wraps the value in single quotes and rewrites each inner quote as '"'"', so O'x becomes
     * 'O'"'"'x'; a null value becomes the literal text 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }

    @Override
    public AgentOperation getOperation() {
        return AgentOperation.GET_CONTROL_DATA;
    }
}
