/*
 * Lombok data holder for one cached request, with an empty constructor, an all-fields constructor,
 * accessors, equals and hashCode.
 */
package io.arenadata.adbm.agent.dao.rocksDb.model;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One cached request of an operation: its body and headers as JSON, the stanzas it works on and
 * the protobuf class of the body, so that it can be sent again after a restart.
 *
 * @param <T> - type of the body
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageRequest<T> {
    private String requestId;
    private T body;
    private String headers;
    private Set<String> stanzaNames;
    /**
     * Kept beside the body so that the body's type can be recovered when the entry is read back.
     */
    private String className;
}
