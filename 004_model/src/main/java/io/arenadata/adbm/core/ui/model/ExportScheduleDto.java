/*
 * A stored schedule of an export configuration: cron text, enabled flag, owner, and create and
 * update times, linked to its configuration by exportConfigId.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ExportSchedule", description = "Export schedule")
@JsonTypeName("ExportSchedule")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ExportScheduleDto {
    private Integer id;
    private Integer exportConfigId;
    private Boolean isEnabled;
    /**
     * Kept as raw text; nothing here parses or checks the expression.
     */
    private String cron;
    private String username;
    private Long createTime;
    private Long updateTime;
}
