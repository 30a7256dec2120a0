/*
 * Follows a started action and returns its details; the declared InterruptedException means it may
 * block.
 */
package io.arenadata.adbm.cli.service;

import io.arenadata.adbm.api.backup.logical.model.ActionDetailsDto;
import io.arenadata.adbm.cli.dto.ActionProcessRequestDto;

import java.io.IOException;

public interface CommandActionOutputResultProcessor {
    ActionDetailsDto process(ActionProcessRequestDto requestDto) throws IOException, InterruptedException;
}
