/*
 * Mutable Lombok holder for the restart request, built or set field by field.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request data of the ADPG restart call: the cluster scope and whether only a pending restart is
 * done.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RestartAdpgClusterRequestDto {
    private String scope;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean isPending;
}
