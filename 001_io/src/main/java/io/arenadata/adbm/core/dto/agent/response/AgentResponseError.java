/*
 * Plain data pairing one segment id with the error message an agent gave for it.
 */
package io.arenadata.adbm.core.dto.agent.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An error an agent reported for one segment.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseError {
    private Integer segmentId;
    private String message;
}
