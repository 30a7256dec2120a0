package io.arenadata.adbm.core.service.compress.impl;

import io.arenadata.adbm.core.service.compress.CompressService;

/**
 * The zstd CompressService that DaoConfiguration registers.
 */
public class ZstdCompressService implements CompressService {
}
