/*
 * Copies a stored feature record into a new UI feature DTO one field at a time, acting as the
 * Spring bean behind FeatureMapper.
 */
package io.arenadata.adbm.core.api.ui.binary.feature.mapper;

import io.arenadata.adbm.core.ui.model.FeatureDto;
import io.arenadata.adbm.db.model.tables.records.FeatureRecord;

import org.springframework.stereotype.Component;

@Component
public class FeatureMapperImpl implements FeatureMapper {

    @Override
    public FeatureDto toDto(FeatureRecord record) {
        // A null record maps to null rather than to an empty DTO, so a stream that maps a list of
        // records can produce null elements.
        if (record == null) {
            return null;
        }

        FeatureDto featureDto_ = new FeatureDto();

        featureDto_.setId(record.getId());
        featureDto_.setName(record.getName());
        featureDto_.setIsEnabled(record.getIsEnabled());
        featureDto_.setMajorVersion(record.getMajorVersion());
        featureDto_.setMinClusterVersion(record.getMinClusterVersion());

        return featureDto_;
    }
}
