package io.arenadata.adbm.cli.validation;

import io.arenadata.adbm.cli.dto.file.RestoreParams;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

public class RestoreParamsValidator implements ConstraintValidator<RestoreParamsAnnotation, RestoreParams> {

    /**
     * Same rule as the backup config check: at most one of quiet, verbose and debug; none set is
     * valid. A flag left out of the file is null and counts as not set.
     */
    @Override
    public boolean isValid(RestoreParams dto,
                           ConstraintValidatorContext constraintValidatorContext) {
        boolean isQuiet = Boolean.TRUE.equals(dto.getIsQuiet());
        boolean isVerbose = Boolean.TRUE.equals(dto.getIsVerbose());
        boolean isDebug = Boolean.TRUE.equals(dto.getIsDebug());
        // quiet, verbose and debug must not be combined with each other
        return (!isQuiet || !isVerbose) &&
                (!isDebug || !isVerbose) &&
                (!isQuiet || !isDebug);
    }
}
