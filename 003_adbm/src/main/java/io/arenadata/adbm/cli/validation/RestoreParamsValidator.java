package io.arenadata.adbm.cli.validation;

import io.arenadata.adbm.cli.dto.file.RestoreParams;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class RestoreParamsValidator implements ConstraintValidator<RestoreParamsAnnotation, RestoreParams> {

    /**
     * Same rule as the backup config check: at most one of quiet, verbose and debug; none set is
     * valid.
     */
    @Override
    public boolean isValid(RestoreParams dto,
                           ConstraintValidatorContext constraintValidatorContext) {
        // quiet, verbose and debug must not be combined with each other
        return (!dto.getIsQuiet() || !dto.getIsVerbose()) &&
                (!dto.getIsDebug() || !dto.getIsVerbose()) &&
                (!dto.getIsQuiet() || !dto.getIsDebug());
    }
}
