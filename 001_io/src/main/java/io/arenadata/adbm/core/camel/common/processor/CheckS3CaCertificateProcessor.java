/*
 * Branches on whether the UPLOAD_S3_SSL_CERT_REQUEST route property is present. It writes the name
 * of a BackupConfigPersistResult constant to ROUTE_OPERATION_RESULT, and its action type is
 * CHECK_S3_CA_CERTIFICATE.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.applybackupconfig.processor.BackupConfigPersistResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Tells whether the storage of the new backup config brings an S3 CA certificate to upload to the
 * agents (UPLOAD_S3_SSL_CERT_REQUEST).
 */
@Component
public class CheckS3CaCertificateProcessor extends SimpleActionProcessor {

    public CheckS3CaCertificateProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only presence is checked. Any non-null value, whatever it holds, gives
        // CA_CERTIFICATE_NOT_EMPTY, and a missing property gives CA_CERTIFICATE_EMPTY.
        BackupConfigPersistResult result = exchangeProcessor.getNullableProperty(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST) == null
                ? BackupConfigPersistResult.CA_CERTIFICATE_EMPTY
                : BackupConfigPersistResult.CA_CERTIFICATE_NOT_EMPTY;
        // The constant's name() is stored, so routes compare against the exact enum names.
        // Renaming a constant changes the value they branch on.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, result.name());
    }

    /**
     * Built like the other checks: linked to previousAction, with asChildAction passed through and
     * no hasChildren.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_S3_CA_CERTIFICATE)
                .asChildAction(asChildAction)
                .build();
    }
}
