package io.arenadata.adbm.core.model.cluster;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor
@Data
@Builder
public class SslInfo {

    private final boolean enabled;
    private final int leaseDuration;
}
