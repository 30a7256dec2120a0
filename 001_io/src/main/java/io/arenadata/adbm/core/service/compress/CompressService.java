package io.arenadata.adbm.core.service.compress;

/**
 * Compression the core offers as the bean "zstdCompressor" (DaoConfiguration). No caller of the
 * core uses it yet, so it declares no operations.
 */
public interface CompressService {
}
