/*
 * Class-level constraint check for backup config details; ValidationHelper binds its annotation to
 * the DTO type.
 */
package io.arenadata.adbm.cli.validation;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class BackupConfigParamsDetailsDtoValidator implements
        ConstraintValidator<BackupConfigParamsDetailsDtoAnnotation, BackupConfigParamsDetailsDto> {

    /**
     * Passes when no flag or exactly one flag is true; quiet plus verbose fails the first clause.
     */
    @Override
    public boolean isValid(BackupConfigParamsDetailsDto dto,
                           ConstraintValidatorContext constraintValidatorContext) {
        // quiet, verbose and debug must not be combined with each other
        return (!dto.getIsQuiet() || !dto.getIsVerbose()) &&
                (!dto.getIsDebug() || !dto.getIsVerbose()) &&
                (!dto.getIsQuiet() || !dto.getIsDebug());
    }
}
