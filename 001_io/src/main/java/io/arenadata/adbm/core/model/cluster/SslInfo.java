/*
 * Immutable value with an SSL enabled flag and an int lease duration, buildable and readable by
 * Jackson.
 */
package io.arenadata.adbm.core.model.cluster;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.extern.jackson.Jacksonized;

@AllArgsConstructor
@Data
@Builder
@Jacksonized
public class SslInfo {

    private final boolean enabled;
    private final int leaseDuration;
}
