/*
 * Reads a JSON file into a requested type with the shared ObjectMapper, checks it with
 * ValidationHelper, and turns failures into CliAdbmException. A missing file gives
 * CLI_FILE_NOT_FOUND. Mapping and validation failures give API_INCORRECT_DATA, with a message
 * naming the offending field when Jackson supplies one; an exception that is already a
 * CliAdbmException passes through unchanged.
 */
package io.arenadata.adbm.cli.service.impl;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import io.arenadata.adbm.cli.exception.CliAdbmException;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.service.FileMapperService;
import io.arenadata.adbm.cli.validation.ValidationHelper;
import io.arenadata.adbm.common.model.response.InternalCliApiCode;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.stereotype.Component;

@Component
public class FileMapperServiceImpl implements FileMapperService {
    private static final String FILE_NOT_FOUND = "File not found at %s";
    private static final String WRONG_FORMAT_FIELD_FORMAT = "Wrong format of field \"%s\" in file %s";
    private static final String UNRECOGNISED_FIELD = "Unrecognised field \"%s\" in file %s";
    private final ObjectMapper objectMapper;
    private final CliAdbmExceptionFactory cliAdbmExceptionFactory;
    private final ValidationHelper validationHelper;

    @Override
    public <T> T mapFile(String filePath, Class<T> clazz) {
        // Paths.get can throw InvalidPathException for a malformed path string; that happens
        // outside the try, so it is not converted.
        Path path = Paths.get(filePath);
        if (Files.exists(path)) {
            try {
                final T file = objectMapper.readValue(path.toFile(), clazz);
                validationHelper.validate(file, filePath);
                return file;
            } catch (Exception e) {
                // The catch also covers validation failures. handleMappingException either throws
                // itself or returns an existing CliAdbmException, which this throw then rethrows.
                throw handleMappingException(e, filePath);
            }
        } else {
            throw cliAdbmExceptionFactory.create(InternalCliApiCode.CLI_FILE_NOT_FOUND, String.format(FILE_NOT_FOUND, path));
        }
    }

    /**
     * The branches throw rather than return, except when e is already a CliAdbmException, which is
     * returned as is.
     */
    private CliAdbmException handleMappingException(Exception e, String filePath) {
        if (e instanceof InvalidFormatException) {
            // The first path reference is the outermost field: a bad value at items[0].size names
            // "items". When that reference is an array index, its field name is null, the Optional
            // is empty, and Jackson's raw message is used.
            throw ((InvalidFormatException) e).getPath().stream().findFirst()
                    .map(JsonMappingException.Reference::getFieldName)
                    .map(fieldName -> cliAdbmExceptionFactory.create(InternalCoreApiCode.API_INCORRECT_DATA, String.format(WRONG_FORMAT_FIELD_FORMAT, fieldName, filePath)))
                    .orElse(cliAdbmExceptionFactory.create(InternalCoreApiCode.API_INCORRECT_DATA, e.getMessage()));
        } else if (e instanceof UnrecognizedPropertyException) {
            // Uses the same first-reference rule as above, but with the unrecognised-field
            // message.
            throw ((UnrecognizedPropertyException) e).getPath().stream().findFirst()
                    .map(JsonMappingException.Reference::getFieldName)
                    .map(fieldName -> cliAdbmExceptionFactory.create(InternalCoreApiCode.API_INCORRECT_DATA, String.format(UNRECOGNISED_FIELD, fieldName, filePath)))
                    .orElse(cliAdbmExceptionFactory.create(InternalCoreApiCode.API_INCORRECT_DATA, e.getMessage()));
        } else if (e instanceof CliAdbmException) {
            return (CliAdbmException) e;
        } else {
            // Any other error, such as an I/O or a syntax failure, keeps Jackson's own message
            // under API_INCORRECT_DATA.
            throw cliAdbmExceptionFactory.create(InternalCoreApiCode.API_INCORRECT_DATA, e.getMessage());
        }
    }

    public FileMapperServiceImpl(final ObjectMapper objectMapper,
                                 final CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                 final ValidationHelper validationHelper) {
        this.objectMapper = objectMapper;
        this.cliAdbmExceptionFactory = cliAdbmExceptionFactory;
        this.validationHelper = validationHelper;
    }
}
