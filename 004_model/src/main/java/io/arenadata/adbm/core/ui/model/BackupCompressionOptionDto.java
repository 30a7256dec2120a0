/*
 * Holds a backup's compression settings as a JSON and OpenAPI data object; Lombok supplies
 * accessors, equals, hashCode, toString and both constructors.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "BackupCompressionOption", description = "Options for backup compression (type, level, buffer_size)")
@JsonTypeName("BackupCompressionOption")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class BackupCompressionOptionDto {

    private BufferSizeDto bufferSize = BufferSizeDto._1;

    private BufferSizeUnitDto bufferSizeUnit = BufferSizeUnitDto.MB;

    private BackupCompressionTypeDto compressType = BackupCompressionTypeDto.GZ;

    /**
     * Has no default, so it stays null unless set, and under NON_NULL it is then left out of the
     * serialized JSON.
     */
    private Integer compressLevel;

    private Integer processMax = 1;
}
