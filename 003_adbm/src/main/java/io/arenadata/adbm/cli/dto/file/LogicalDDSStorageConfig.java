/*
 * Mutable settings holder whose getters, setters, equals, hashCode, toString and both constructors
 * come from Lombok; Bean Validation rejects null in every field except executablePath.
 */
package io.arenadata.adbm.cli.dto.file;

import jakarta.validation.constraints.NotNull;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LogicalDDSStorageConfig {
    @NotNull
    private String hostname;
    @NotNull
    private String username;
    @NotNull
    private String password;
    @NotNull
    private String storageUnit;
    @NotNull
    private String directory;
    /**
     * Buffer sizes carry no range constraint, so zero or negative values pass validation.
     */
    @NotNull
    private Integer writeBufferSize;
    @NotNull
    private Integer readBufferSize;
    private String executablePath;
}
