/*
 * Single-field Lombok holder. The state is free text and is not checked against any list here.
 */
package io.arenadata.adbm.core.camel.adpg.restore.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The AWAIT_DATABASE_STATE request data: the state (as pg_controldata reports it) the agent waits for.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AwaitDatabaseStateRequestDto {
    private String state;
}
