package io.arenadata.adbm.common.utils;

import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

import lombok.SneakyThrows;

public class ProtoUtil {

    private ProtoUtil() {
    }

    @SneakyThrows
    public static String protobufToJson(Message message) {
        return JsonFormat.printer().omittingInsignificantWhitespace().print(message);
    }

    @SneakyThrows
    @SuppressWarnings("unchecked")
    public static <T extends Message> T jsonToProtobuf(String json, Message.Builder builder) {
        // Unknown JSON fields are ignored. The JSON is merged into whatever the builder already
        // holds, so callers should pass a fresh builder.
        JsonFormat.parser().ignoringUnknownFields().merge(json, builder);
        return (T) builder.build();
    }

}
