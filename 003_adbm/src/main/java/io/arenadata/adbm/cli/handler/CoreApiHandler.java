/*
 * Turns every core API call into a CoreApiResponse so that commands branch on isSuccess instead of
 * catching exceptions. Both call overloads block until the reactive call ends and send every
 * failure through toErrorResponse. That method reads the core's JSON error body with the injected
 * ObjectMapper when the failure is an HTTP response, and otherwise falls back to the status code
 * or the root cause's message.
 */
package io.arenadata.adbm.cli.handler;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.cli.dto.CoreApiResponse;
import io.arenadata.adbm.cli.exception.CliAdbmException;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.Exceptions;

/**
 * Runs a core API call and waits for its result. Failures do not escape: an error answer of the
 * core ({"code": InternalCoreApiCode value, "message": text}) keeps its code, any other HTTP error
 * becomes API_INCORRECT_DATA for status 400 and CORE_ERROR otherwise, and a core that cannot be
 * found or reached gives CORE_ERROR with the cause's message. A CliAdbmException raised inside the
 * call (the cluster lookup of a nested call) passes unchanged, keeping its exit code.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class CoreApiHandler {
    /**
     * Field names in the core's JSON error body.
     */
    private static final String CODE_FIELD = "code";
    private static final String MESSAGE_FIELD = "message";
    private final ObjectMapper objectMapper;

    /**
     * block() waits with no timeout. A Mono that completes empty gives success with null data.
     */
    public <T> CoreApiResponse<T> call(MonoSupplier<T> apiCall) {
        try {
            // apiCall.get() runs inside the try as well, so a failure while building the call,
            // such as resolving the lazy ApiClient, is also turned into an error response.
            return CoreApiResponse.success(apiCall.get().block());
        } catch (Exception e) {
            return toErrorResponse(e);
        }
    }

    /**
     * collectList gathers every element, so an empty Flux gives success with an empty list, never
     * null.
     */
    public <T> CoreApiResponse<Collection<T>> call(FluxSupplier<T> apiCall) {
        try {
            return CoreApiResponse.success(apiCall.get().collectList().block());
        } catch (Exception e) {
            return toErrorResponse(e);
        }
    }

    private <T> CoreApiResponse<T> toErrorResponse(Exception exception) {
        // block() wraps checked exceptions in a Reactor exception; unwrap recovers the original,
        // so the type checks below see the real failure.
        Throwable e = Exceptions.unwrap(exception);
        // This is rethrown before any logging, so an error already mapped to an exit code is
        // neither logged here nor remapped.
        if (e instanceof CliAdbmException cliAdbmException) {
            throw cliAdbmException;
        }
        log.error("Core API call failed", e);
        // Example: status 404 with body {"code": X, "message": "m"}, where X is a known value,
        // gives code X and message "m". Status 400 with the body "bad" gives API_INCORRECT_DATA
        // and the message "bad".
        if (e instanceof WebClientResponseException responseException) {
            String responseBody = responseException.getResponseBodyAsString();
            Optional<JsonNode> body = readBody(responseBody);
            // A missing code field gives a null text, which map turns into an empty Optional, so
            // toCoreApiCode never receives null. An unknown code falls back to the status mapping.
            InternalCoreApiCode code = body.map(node -> node.path(CODE_FIELD).asText(null))
                    .flatMap(CoreApiHandler::toCoreApiCode)
                    .orElse(responseException.getStatusCode().value() == HttpStatus.BAD_REQUEST.value()
                            ? InternalCoreApiCode.API_INCORRECT_DATA
                            : InternalCoreApiCode.CORE_ERROR);
            // An object body without a message field falls back to the raw body text. A blank body
            // uses the exception's own message, so the result is never an empty string.
            String message = body.map(node -> node.path(MESSAGE_FIELD).asText(null))
                    .orElse(responseBody.isBlank() ? responseException.getMessage() : responseBody);
            return CoreApiResponse.error(code, message);
        }
        // Failures without an HTTP response, such as a refused connection or a failed core lookup,
        // use the deepest cause's message.
        return CoreApiResponse.error(InternalCoreApiCode.CORE_ERROR,
                NestedExceptionUtils.getMostSpecificCause(e).getMessage());
    }

    /**
     * Any body that is not a JSON object, whether an array, a scalar, empty or unparsable, gives
     * an empty result, so the status-based fallback applies.
     */
    private Optional<JsonNode> readBody(String body) {
        try {
            JsonNode node = objectMapper.readTree(body);
            return node != null && node.isObject() ? Optional.of(node) : Optional.empty();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Compares against each constant's getValue, not its name, and returns the first match.
     */
    private static Optional<InternalCoreApiCode> toCoreApiCode(String value) {
        return Arrays.stream(InternalCoreApiCode.values())
                .filter(code -> code.getValue().equals(value))
                .findFirst();
    }
}
