/*
 * Records one restore point applied by a stream: its name, status and time.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "RestorePointRecord", description = "Restore point applied by a stream")
@JsonTypeName("RestorePointRecord")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class RestorePointRecordDto {
    private String rpName;
    /**
     * Serialized as lower-case text, such as "done".
     */
    private RestorePointStatusDto status;
    private Long time;
}
