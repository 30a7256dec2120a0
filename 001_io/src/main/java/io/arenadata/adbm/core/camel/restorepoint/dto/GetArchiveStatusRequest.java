/*
 * Immutable request for archive status that holds a map of WAL file names keyed by integer, a
 * stanza name and an I/O timeout.
 */
package io.arenadata.adbm.core.camel.restorepoint.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import java.util.Map;

/**
 * All three fields are final, so the required-args constructor takes every field and serves as the
 * Jackson creator.
 */
@RequiredArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetArchiveStatusRequest {
    @JsonProperty
    private final Map<Integer, String> walFileMap;
    @JsonProperty
    private final String stanzaName;
    @JsonProperty
    private final int ioTimeout;
}
