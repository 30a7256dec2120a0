/*
 * Request body that starts a backup, with its type, an optional restore point name, an annotation
 * and several Boolean switches. Null fields are omitted.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupRequest", description = "Request to start a backup")
@JsonTypeName("BackupRequest")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupRequestDto {
    private BackupTypeDto type;
    private String rpName;
    /**
     * All three Boolean flags are wrappers, so each can be true, false or null. Lombok gives them
     * getIs... accessors.
     */
    private Boolean isDelta;
    private Boolean isResume;
    private String annotation;
    private Boolean isTableMetadataCollection;
}
