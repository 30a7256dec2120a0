/*
 * Lets protobuf messages travel on a local Vert.x event bus by passing the same instance to the
 * consumer. register() must run on the bus before any protobuf body is sent.
 */
package io.arenadata.adbm.agent.configuration.codec;

import com.google.protobuf.Message;

import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.EventBus;
import io.vertx.core.eventbus.MessageCodec;

/**
 * Event-bus codec for protobuf messages, which the gRPC service and the handlers send and reply
 * with. The agent's Vert.x is not clustered, so the (immutable) message itself is passed on and
 * never goes over a wire.
 */
public class ProtobufMessageCodec implements MessageCodec<Message, Message> {
    public static final String NAME = "protobuf";

    /**
     * Makes this codec the one chosen for every protobuf message sent on the bus.
     */
    public static void register(EventBus eventBus) {
        // The selector names this codec for every Message body and returns null for anything else,
        // which leaves those bodies to the bus's usual codec choice.
        eventBus.registerCodec(new ProtobufMessageCodec())
                .codecSelector(body -> body instanceof Message ? NAME : null);
    }

    @Override
    public void encodeToWire(Buffer buffer, Message message) {
        // Both wire methods throw, so a Message can never be serialised for another node.
        throw new UnsupportedOperationException("The agent's event bus is local only");
    }

    @Override
    public Message decodeFromWire(int pos, Buffer buffer) {
        throw new UnsupportedOperationException("The agent's event bus is local only");
    }

    @Override
    public Message transform(Message message) {
        // Returns the same instance with no copy, relying on protobuf messages being immutable.
        return message;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public byte systemCodecID() {
        // -1 marks a user codec, which Vert.x requires of every codec that is not built in.
        return -1;
    }
}
