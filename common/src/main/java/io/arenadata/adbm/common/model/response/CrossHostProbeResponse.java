/*
 * Wraps the list of cross-host probe step results returned by one request.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CrossHostProbeResponse {
    private List<CrossHostProbeResult> results;
}
