/*
 * Holds a restore request: target type, backup id, optional restore time, database names and run
 * options. The no-args constructor fills in the defaults, and null fields are left out of JSON.
 */
package io.arenadata.adbm.core.ui.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.validation.Valid;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.format.annotation.DateTimeFormat;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeName("RestoreRequestAdpg")
public class RestoreRequestAdpgDto {

    private RestoreTargetTypeDto targetType;

    private String backupId;

    /**
     * Spring parses incoming text for this field as an ISO date-time with an offset.
     */
    @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    private OffsetDateTime restoreTime;

    private String rpName;

    @Valid
    private List<String> restoredDatabases = new ArrayList<>();

    /**
     * The Boolean wrappers can hold null, for example when the JSON sends an explicit null, so
     * readers must handle null as well as true or false.
     */
    private Boolean isDelta = true;

    private Boolean isForce = true;

    private Integer processMax = 1;

    private Boolean isRetry = false;

    private MirrorRestoreModeDto mirrorRestoreMode = MirrorRestoreModeDto.NO;

    private Boolean isRunVerify = false;

}
