/*
 * Plain data for one error an agent reported, with Lombok generating accessors, equality and both
 * constructors.
 */
package io.arenadata.adbm.core.dto.action;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An error an agent reported: its message, the agent server and the segment.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentErrorDto {
    private String message;
    private String target;
    private Integer segmentId;
}
