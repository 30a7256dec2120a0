/*
 * Holds a whole export configuration as one JSON object: identity, status, owner, timestamps, the
 * three option groups and its schedules. Null fields are left out on output, so a partly filled
 * object writes only what was set.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "ExportConfig", description = "Export config")
@JsonTypeName("ExportConfig")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ExportConfigDto {
    /**
     * The Lombok all-args constructor takes the fields in declaration order, so reordering them
     * changes its parameter order.
     */
    private Integer id;
    private Integer version;
    private String name;
    private ExportConfigStatusDto status;
    private String username;
    private Long createTime;
    private Long updateTime;
    private ExportConfigGeneralOpsDto generalOps;
    private ExportConfigScopeOpsDto scopeOps;
    private ExportConfigRunOpsDto runOps;
    private List<ExportConfigScheduleDto> schedules;
}
