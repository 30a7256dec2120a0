/*
 * Immutable yes-or-no outcome of validating a cluster topology.
 */
package io.arenadata.adbm.core.model.cluster;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ClusterTopologyValidationResult {
    private final boolean valid;
}
