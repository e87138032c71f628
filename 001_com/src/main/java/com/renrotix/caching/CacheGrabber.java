package com.renrotix.caching;

/**
 * Provides a {@link PerSessionCache} that is kept separately for each thread.
 * 
 */
public class CacheGrabber {

	/**
	 * Creates a new cache for each thread on first access.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private static class ThreadLocalCache extends ThreadLocal {
		/**
		 * Runs on each thread's first get, so every thread gets its own PerSessionCache.
		 */
		@Override
		public Object initialValue() {
			return new PerSessionCache();
		}
	}

	@SuppressWarnings("rawtypes")
	private static ThreadLocalCache localCache = new ThreadLocalCache();

	public static PerSessionCache getCache() {
		// The cast is needed because ThreadLocalCache extends the raw ThreadLocal.
		return (PerSessionCache) localCache.get();
	}

}
