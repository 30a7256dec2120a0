/*
 * Groups the restore details of each segment an agent handled under that agent's host name.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestoreInfoResponse {
    private String hostName;
    private List<RestoreDetail> restoreDetails;
}
