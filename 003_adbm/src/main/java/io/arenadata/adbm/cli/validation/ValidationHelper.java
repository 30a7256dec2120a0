/*
 * Validates a DTO loaded from a file with Hibernate Validator and turns the first violation into a
 * CLI exception with API_INCORRECT_DATA and the file path. The validator configuration adds
 * class-level constraints to BackupConfigParamsDetailsDto and RestoreParams in code, on top of any
 * annotations declared on those classes. Each validate call builds a new factory and closes it
 * when done.
 */
package io.arenadata.adbm.cli.validation;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.cli.dto.file.RestoreParams;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.lang.annotation.Annotation;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.HibernateValidatorConfiguration;
import org.hibernate.validator.cfg.ConstraintMapping;
import org.hibernate.validator.cfg.GenericConstraintDef;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ValidationHelper {
    /**
     * Used when the violation has a property path.
     */
    private static final String FIELD_CONSTRAINT_VIOLATION = "Field \"%s\" in file %s violates constraint: %s";
    /**
     * Used for class-level constraints such as the flag checks, whose property path is empty.
     */
    private static final String CLASS_CONSTRAINT_VIOLATION = "File %s violates constraint: %s";
    private final CliAdbmExceptionFactory cliAdbmExceptionFactory;

    public <T> void validate(T dto, String filePath) {
        // try-with-resources closes the factory after every call, even when the exception is
        // thrown.
        try (ValidatorFactory factory = getValidatorFactory()) {
            Validator validator = factory.getValidator();
            Set<ConstraintViolation<T>> constraintViolations = validator.validate(dto);
            if (!constraintViolations.isEmpty()) {
                // The violation set has no defined order, so with several violations the one
                // reported can differ between runs; the rest are not reported.
                ConstraintViolation<T> constraint = constraintViolations.stream().findFirst().get();
                String message =
                        StringUtils.isNotBlank(constraint.getPropertyPath().toString())
                        ? String.format(FIELD_CONSTRAINT_VIOLATION, constraint.getPropertyPath(), filePath, constraint.getMessage())
                        : String.format(CLASS_CONSTRAINT_VIOLATION, filePath, constraint.getMessage());
                throw cliAdbmExceptionFactory.create(InternalCoreApiCode.API_INCORRECT_DATA, message);
            }
        }
    }

    /**
     * The caller owns the returned factory and must close it.
     */
    public ValidatorFactory getValidatorFactory() {
        HibernateValidatorConfiguration configuration = Validation
                .byProvider(HibernateValidator.class)
                .configure();
        addConfigurationMapping(configuration, BackupConfigParamsDetailsDto.class, BackupConfigParamsDetailsDtoAnnotation.class);
        addConfigurationMapping(configuration, RestoreParams.class, RestoreParamsAnnotation.class);
        return configuration.buildValidatorFactory();
    }

    private static <T> void addConfigurationMapping(HibernateValidatorConfiguration configuration,
                                             Class<T> clz,
                                             Class<? extends Annotation> annoClz) {
        // GenericConstraintDef applies the annotation to the whole type, so its validator receives
        // the full object.
        final ConstraintMapping constraintMapping = configuration.createConstraintMapping();
        constraintMapping
                .type(clz)
                .constraint(new GenericConstraintDef(annoClz));
        configuration.addMapping(constraintMapping);
    }
}
