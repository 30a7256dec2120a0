/*
 * Records one run of a job on a cluster, with a free-text status and start and end times.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;
import io.swagger.v3.oas.annotations.media.Schema;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Schema(name = "JobHistory", description = "Job run")
@JsonTypeName("JobHistory")
@NoArgsConstructor
@AllArgsConstructor
@Data
public class JobHistoryDto {
    private Integer id;
    private String jobName;
    private String clusterName;
    /**
     * Plain String rather than an enum, so any text passes through unchecked.
     */
    private String status;
    private Long startDate;
    private Long endDate;
}
