package caching;

/**
 * Keeps entries of a cache.
 */
public interface CacheClient {
}
