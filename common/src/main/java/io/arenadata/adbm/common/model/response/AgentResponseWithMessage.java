/*
 * Lombok data holder with both constructors, so it can be built directly or filled by a JSON
 * mapper.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An agent answer that carries a text and the stanzas it concerns.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseWithMessage {
    private String message;
    private List<String> stanzas;
}
