/*
 * A class-level Bean Validation constraint checked by BackupConfigParamsDetailsDtoValidator. The
 * groups and payload members are required of every jakarta.validation constraint; here they keep
 * their empty defaults.
 */
package io.arenadata.adbm.cli.validation;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint(validatedBy = BackupConfigParamsDetailsDtoValidator.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BackupConfigParamsDetailsDtoAnnotation {
    /**
     * This text is the default violation message unless a use of the annotation overrides it.
     */
    String message() default "only one of isQuiet, isVerbose and isDebug may be set";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
