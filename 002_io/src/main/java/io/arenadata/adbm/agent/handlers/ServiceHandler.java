/*
 * Contract for Vert.x event-bus handlers tied to one AgentOperation, with a default parser that
 * turns the JSON text under the headers key into protobuf Headers. Implementors supply getLogger,
 * so parse failures go to their own logger.
 */
package io.arenadata.adbm.agent.handlers;

import ADBM.common.Headers;

import io.vertx.core.Handler;
import io.vertx.core.MultiMap;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;

import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;

public interface ServiceHandler<T> extends Handler<Message<T>> {

    AgentOperation getOperation();

    default Optional<Headers> getHeaders(MultiMap headers) {
        try {
            // Any failure lands in the catch. A missing headers entry makes Optional.of throw, and
            // bad JSON fails the parse. A missing id, operationId, replyTo, target, clusterId or
            // segmentIds fails in the builder or on the null array, and a non-integer segment id
            // fails the cast. Repeated segment ids collapse in the set.
            return Optional.of(headers.get(MessageMetadata.HEADERS.getHeader()))
                    .map(JsonObject::new)
                    .map(json -> Headers.newBuilder()
                            .setId(json.getString("id"))
                            .setOperationId(json.getString("operationId"))
                            .setClusterId(json.getInteger("clusterId"))
                            .setReplyTo(json.getString("replyTo"))
                            .setTarget(json.getString("target"))
                            .setTimelineId(getTimelineId(json))
                            .addAllSegmentIds(json.getJsonArray("segmentIds")
                                    .stream()
                                    .map(o -> (Integer) o)
                                    .collect(Collectors.toSet()))
                            .build());
        } catch (Exception e) {
            getLogger().error("Failed to extract RequestId from the header of the message received from the event bus: " + e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * The only optional field: absent or JSON null gives 0, otherwise the stored value, so
     * {"timelineId": 3} gives 3.
     */
    private static Integer getTimelineId(JsonObject json) {
        return json.getInteger("timelineId") == null ? 0 : json.getInteger("timelineId");
    }

    Logger getLogger();
}
