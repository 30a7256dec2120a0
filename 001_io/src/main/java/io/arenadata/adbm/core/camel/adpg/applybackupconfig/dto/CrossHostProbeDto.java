package io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request body of cross-host probe calls to the agent.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CrossHostProbeDto {

    /**
     * Field names are serialized by Json.encode as the JSON keys the agent reads.
     */
    private String repositoryPath;
    private String actionId;
    private List<String> probeFileNames;
    /**
     * Timeout in seconds; the cleanup request sends 30 and leaves probeFileNames null.
     */
    private Integer timeoutSec;

    /**
     * Repository storage settings serialized via ProtoUtil.protobufToJson().
     */
    private String storage;
}
