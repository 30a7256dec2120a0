/*
 * Base for agent operation handlers on the Vert.x event bus. handle parses protobuf Headers from
 * the message, asks the subclass for a deferred call, runs it, and sends an OperationResponse
 * through the gRPC publisher whether the call succeeds or fails. A failure becomes a response with
 * success false, the same headers, and errors built by HandleResponseUtil. Subclasses may call
 * cacheIfNeeded first to record the request in a cache keyed by operationId. That cache refuses a
 * request whose stanza names overlap one already recorded, and messages replayed from the cache
 * skip the step.
 */
package io.arenadata.adbm.agent.handlers;

import ADBM.agent.GetBackupInfoStanza;
import ADBM.agent.Stanza;
import ADBM.common.AdbmGrpcResponse;
import ADBM.common.Headers;

import io.arenadata.adbm.agent.dao.rocksDb.model.MessageContext;
import io.arenadata.adbm.agent.dao.rocksDb.model.MessageRequest;
import io.arenadata.adbm.agent.dto.OperationResponse;
import io.arenadata.adbm.agent.exception.OperationIsAlreadyRunningException;
import io.arenadata.adbm.agent.grpc.AdbmGrpcResponsePublisher;
import io.arenadata.adbm.agent.service.cache.CacheMessageService;
import io.arenadata.adbm.agent.utils.HandleResponseUtil;
import io.arenadata.adbm.common.utils.ProtoUtil;
import io.vertx.core.Future;
import io.vertx.core.eventbus.Message;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.Logger;

@Slf4j
public abstract class AbstractServiceHandler<T> implements ServiceHandler<T> {

    private final AdbmGrpcResponsePublisher publisher;
    protected final CacheMessageService<String, MessageContext<String>> cacheMessageService;

    public AbstractServiceHandler(final AdbmGrpcResponsePublisher publisher,
                                  final CacheMessageService<String, MessageContext<String>> cacheMessageService) {
        this.publisher = publisher;
        this.cacheMessageService = cacheMessageService;
    }

    @Override
    public void handle(Message<T> message) {
        // When the headers come back empty, nothing runs and nothing is published; the only trace
        // is the error that getHeaders logs.
        getHeaders(message.headers())
                .ifPresent(headers -> execute(getExecutableFunction(message, headers), headers));
    }

    @Override
    public Logger getLogger() {
        return log;
    }

    /**
     * onSuccess sits before otherwise, so its trace fires only for real results. onFailure logs
     * the original error before otherwise swaps it for an error response, and compose then
     * publishes whichever response the chain holds.
     */
    protected void execute(Supplier<Future<AdbmGrpcResponse>> function, Headers headers) {
        final String operationId = headers.getOperationId();
        function.get()
                .map(response -> {
                    // If this step fails, for example in the JSON conversion, the map fails too
                    // and the chain ends in the error response below.
                    String jsonResponse = ProtoUtil.protobufToJson(response);
                    log.debug("Operation: {}, with operationId: {} executed successfully with response: {}", getOperation(), operationId, jsonResponse);
                    return new OperationResponse(operationId, getOperation(), response);
                })
                .onSuccess(response -> log.trace("Request executed successfully"))
                .onFailure(error -> log.error(String.format("Error in executing request: %s; %s", headers, error.getMessage()), error))
                .otherwise(error -> new OperationResponse(operationId, getOperation(),
                        AdbmGrpcResponse.newBuilder()
                                .setSuccess(false)
                                .setHeaders(headers)
                                .addAllError(HandleResponseUtil.getErrors(error, headers.getSegmentIdsList())).build()))
                .compose(publisher::publish);
    }

    protected abstract Supplier<Future<AdbmGrpcResponse>> getExecutableFunction(Message<T> message, Headers headers);

    /**
     * Future.future fails the returned future if the body throws. So an
     * OperationIsAlreadyRunningException, or a ClassCastException when the body is not a protobuf
     * Message, reaches the caller as a failed Future rather than a thrown exception.
     */
    protected Future<Void> cacheIfNeeded(Message<T> message, Headers headers, Set<String> stanzaNames) {
        return Future.future(promise -> {
            if (!isFromCache(message)) {
                T requestBody = message.body();
                String messageBody = ProtoUtil.protobufToJson((com.google.protobuf.Message) requestBody);
                String className = requestBody.getClass().getName();
                final MessageRequest<String> newMessageRequest = new MessageRequest<>(headers.getId(), messageBody, ProtoUtil.protobufToJson(headers), stanzaNames, className);

                updateCacheIfExists(headers.getOperationId(), newMessageRequest);
            }
            promise.complete();
        });
    }

    /**
     * Boolean.valueOf gives true only for the text true in any letter case; an absent header or
     * any other value counts as not from cache.
     */
    protected boolean isFromCache(Message<T> message) {
        return Optional.ofNullable(message.headers().get(MessageMetadata.IS_FROM_CACHE.getHeader()))
                .map(Boolean::valueOf)
                .orElse(false);
    }

    /**
     * Example: the cached context holds requests for stanzas {s1, s2}. A new request for {s2, s3}
     * overlaps on s2 and throws. One for {s3} is added, and the context is put back so the cache
     * holds the grown set. With no entry yet, a new context starts with this handler's operation
     * name and the single request.
     */
    private void updateCacheIfExists(String operationId, MessageRequest<String> newMessageRequest) {
        Optional<MessageContext<String>> messageContextOpt = cacheMessageService.get(operationId);
        if (messageContextOpt.isPresent()) {
            final var messageContext = messageContextOpt.get();
            if (isProcessRunningForStanzas(messageContext, newMessageRequest)) {
                throw new OperationIsAlreadyRunningException(operationId, messageContext.getOperation(), newMessageRequest.getStanzaNames());
            }
            messageContext.getRequests().add(newMessageRequest);
            cacheMessageService.put(operationId, messageContext);
            log.debug("Added request for cached operationId: {}, operation: {}, request: {}", operationId, messageContext.getOperation(), newMessageRequest);
        } else {
            final MessageContext<String> newMessage = new MessageContext<>(operationId, getOperation().getName(), new HashSet<>(Arrays.asList(newMessageRequest)));

            cacheMessageService.put(operationId, newMessage);
            log.debug("Added new message to cache for operationId: {}, operation: {}, message: {}", operationId, newMessage.getOperation(), newMessage);
        }
    }

    // A request without stanza names is treated as conflicting with any cached request
    private boolean isProcessRunningForStanzas(final MessageContext<String> messageContext, final MessageRequest<String> newMessageRequest) {
        if (newMessageRequest.getStanzaNames().isEmpty()) {
            return true;
        }

        // This merges the stanza names of all cached requests; a cached request with no names adds
        // nothing, so it cannot block a named one.
        final Set<String> stanzasWithCache = messageContext.getRequests().stream()
                .flatMap(req -> req.getStanzaNames().stream())
                .collect(Collectors.toSet());

        return stanzasWithCache.stream().anyMatch(stanza -> newMessageRequest.getStanzaNames().contains(stanza));
    }

    protected Set<String> getStanzaNames(Collection<Stanza> stanzas) {
        return stanzas.stream().map(Stanza::getName).collect(Collectors.toSet());
    }

    protected Set<String> getStanzaNamesFromGetBackupInfoRequest(Collection<GetBackupInfoStanza> stanzas) {
        return stanzas.stream().map(GetBackupInfoStanza::getName).collect(Collectors.toSet());
    }
}
