package caching;

/**
 * How a cache is set up.
 */
public class CacheSettings {
}
