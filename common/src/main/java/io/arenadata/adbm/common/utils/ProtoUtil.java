/*
 * Converts protobuf messages to and from JSON with JsonFormat, rethrowing the checked exceptions
 * of these calls unchecked through SneakyThrows.
 */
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
    public static <T extends Message> T jsonToProtobuf(String json, Message.Builder builder) {
        // merge adds to whatever the builder already holds, so a reused builder keeps its old
        // values.
        JsonFormat.parser().ignoringUnknownFields().merge(json, builder);
        return (T) builder.build();
    }

}
