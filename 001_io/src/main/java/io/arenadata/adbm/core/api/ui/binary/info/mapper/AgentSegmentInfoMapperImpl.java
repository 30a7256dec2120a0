/*
 * Builds a UI DTO from an agent segment record, renaming hostname to host and segmentId to segId
 * and converting the role, the status and the nested SSL info. Role and status use getDtoRole and
 * toStatus inherited from AgentSegmentInfoMapper. getDtoRole receives the whole source object
 * rather than a single field, and a null source yields null.
 */
package io.arenadata.adbm.core.api.ui.binary.info.mapper;

import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.model.cluster.SslInfo;
import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.SslInfoDto;

import org.springframework.stereotype.Component;

@Component
public class AgentSegmentInfoMapperImpl implements AgentSegmentInfoMapper {

    @Override
    public AgentSegmentInfoDto toDto(AgentSegmentInfo arg) {
        if ( arg == null ) {
            return null;
        }

        AgentSegmentInfoDto agentSegmentInfoDto = new AgentSegmentInfoDto();

        agentSegmentInfoDto.setRole( getDtoRole( arg ) );
        agentSegmentInfoDto.setHost( arg.getHostname() );
        agentSegmentInfoDto.setSegId( arg.getSegmentId() );
        agentSegmentInfoDto.setAddress( arg.getAddress() );
        agentSegmentInfoDto.setStatus( toStatus( arg.getStatus() ) );
        agentSegmentInfoDto.setVersion( arg.getVersion() );
        agentSegmentInfoDto.setClusterVersion( arg.getClusterVersion() );
        agentSegmentInfoDto.setPgbackrestVersion( arg.getPgbackrestVersion() );
        agentSegmentInfoDto.setClusterId( arg.getClusterId() );
        agentSegmentInfoDto.setSsl( sslInfoToSslInfoDto( arg.getSsl() ) );

        return agentSegmentInfoDto;
    }

    protected SslInfoDto sslInfoToSslInfoDto(SslInfo sslInfo) {
        // A missing SSL block leaves the DTO's ssl field null; otherwise only the enabled flag and
        // the lease duration are copied.
        if ( sslInfo == null ) {
            return null;
        }

        SslInfoDto sslInfoDto = new SslInfoDto();

        sslInfoDto.setEnabled( sslInfo.isEnabled() );
        sslInfoDto.setLeaseDuration( sslInfo.getLeaseDuration() );

        return sslInfoDto;
    }
}
