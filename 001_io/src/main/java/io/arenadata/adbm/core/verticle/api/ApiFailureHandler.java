/*
 * Maps a failed routing context to an HTTP status and an InternalCoreApiCode, then writes both,
 * with the failure's message, as a JSON body.
 */
package io.arenadata.adbm.core.verticle.api;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Handler;
import io.vertx.core.json.DecodeException;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.HttpException;
import io.vertx.ext.web.validation.BadRequestException;

import lombok.extern.slf4j.Slf4j;

/**
 * Answers a failed request with {"code", "message"}: an AdbmException with its status, a request
 * that fails the spec or whose values cannot be read with 400, anything else with 500.
 */
@Slf4j
public class ApiFailureHandler implements Handler<RoutingContext> {

    @Override
    public void handle(RoutingContext context) {
        Throwable failure = context.failure();
        int status;
        // Starts as CORE_ERROR. Only AdbmException supplies its own code, and the two checks after
        // the chain may replace it.
        InternalCoreApiCode code = InternalCoreApiCode.CORE_ERROR;
        if (failure instanceof AdbmException e) {
            status = e.getStatus();
            code = e.getCode();
        } else if (failure instanceof BadRequestException || failure instanceof DecodeException
                || failure instanceof JsonProcessingException || failure instanceof IllegalArgumentException) {
            // Spec validation errors, unreadable JSON and IllegalArgumentException all count as
            // client errors.
            status = HttpResponseStatus.BAD_REQUEST.code();
        } else if (failure instanceof HttpException e) {
            status = e.getStatusCode();
        } else if (failure == null && context.statusCode() > 0) {
            // A route can fail with only a status and no exception, for example context.fail(404).
            // That status is kept, while any other null failure becomes 500.
            status = context.statusCode();
        } else {
            status = HttpResponseStatus.INTERNAL_SERVER_ERROR.code();
        }
        // Only a code still at the default is changed: an AdbmException with status 400 keeps its
        // own code, while a bare 400 becomes API_INCORRECT_DATA.
        if (status == HttpResponseStatus.BAD_REQUEST.code() && code == InternalCoreApiCode.CORE_ERROR) {
            code = InternalCoreApiCode.API_INCORRECT_DATA;
        }
        // Unlike the 400 case, this replaces any code, including one from an AdbmException.
        if (status == HttpResponseStatus.UNAUTHORIZED.code()) {
            code = InternalCoreApiCode.API_UNAUTHORIZED;
        }
        // A null failure gets the status's reason phrase, for example "Not Found" for 404. A
        // failure whose getMessage is null gives a null message field.
        String message = failure == null ? HttpResponseStatus.valueOf(status).reasonPhrase() : failure.getMessage();
        log.error("{} {} failed with {}", context.request().method(), context.request().path(), status, failure);
        // Once the status line and headers have been sent they cannot be replaced, so the
        // connection is closed to cut off the partial response.
        if (context.response().headWritten()) {
            context.response().close();
            return;
        }
        context.response()
                .setStatusCode(status)
                .putHeader("Content-Type", "application/json")
                .end(new JsonObject().put("code", code.getValue()).put("message", message).encode());
    }
}
