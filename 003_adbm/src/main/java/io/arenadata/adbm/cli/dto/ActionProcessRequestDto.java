/*
 * Immutable input for CommandActionOutputResultProcessor.process. Because the fields are final,
 * @Data generates a constructor that takes action first and then commandType.
 */
package io.arenadata.adbm.cli.dto;

import io.arenadata.adbm.api.backup.logical.model.ActionDto;
import io.arenadata.adbm.cli.model.common.CommandType;

import lombok.Data;

/**
 * The action a command started and the command type whose label the progress line shows.
 */
@Data
public class ActionProcessRequestDto {
    private final ActionDto action;
    private final CommandType commandType;
}
