/*
 * Declares the Spring-managed mapping from a stored feature record to the UI feature DTO.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.mapper;

import io.arenadata.adbm.core.ui.model.FeatureDto;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface FeatureMapper {

    FeatureDto toDto(FeatureRecord record);
}
