package io.arenadata.adbm.agent.configuration.codec;

import com.google.protobuf.Message;

import io.vertx.core.buffer.Buffer;
import io.vertx.core.eventbus.EventBus;
import io.vertx.core.eventbus.MessageCodec;

import java.nio.charset.StandardCharsets;

/**
 * Event-bus codec for protobuf messages, which the gRPC service and the handlers send and reply
 * with. Locally the (immutable) message itself is passed on; on the wire it is the class name
 * followed by the serialized bytes.
 */
public class ProtobufMessageCodec implements MessageCodec<Message, Message> {
    public static final String NAME = "protobuf";

    /**
     * Makes this codec the one chosen for every protobuf message sent on the bus.
     */
    public static void register(EventBus eventBus) {
        eventBus.registerCodec(new ProtobufMessageCodec())
                .codecSelector(body -> body instanceof Message ? NAME : null);
    }

    @Override
    public void encodeToWire(Buffer buffer, Message message) {
        byte[] className = message.getClass().getName().getBytes(StandardCharsets.UTF_8);
        byte[] bytes = message.toByteArray();
        buffer.appendInt(className.length).appendBytes(className).appendInt(bytes.length).appendBytes(bytes);
    }

    @Override
    public Message decodeFromWire(int pos, Buffer buffer) {
        int classNameLength = buffer.getInt(pos);
        pos += 4;
        String className = buffer.getString(pos, pos + classNameLength, StandardCharsets.UTF_8.name());
        pos += classNameLength;
        int length = buffer.getInt(pos);
        pos += 4;
        byte[] bytes = buffer.getBytes(pos, pos + length);
        try {
            return (Message) Class.forName(className).getMethod("parseFrom", byte[].class).invoke(null, (Object) bytes);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot decode protobuf message " + className, e);
        }
    }

    @Override
    public Message transform(Message message) {
        return message;
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public byte systemCodecID() {
        return -1;
    }
}
