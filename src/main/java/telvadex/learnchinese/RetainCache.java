package telvadex.learnchinese;

/**
 * Holds the thumbnail Cache for the whole process, so the list screens share one cache and a
 * recreated screen finds the bitmaps it already downloaded.
 */
public class RetainCache {
	/**
	 * Lives as long as the process. It is created on the first call, with no locking.
	 */
	private static RetainCache sRetainCache;
	/**
	 * Null until the first screen makes its Cache and stores it here.
	 */
	public Cache mRetainedCache;

	public static RetainCache getOrCreateRetainableCache() {
		if (sRetainCache == null) {
			sRetainCache = new RetainCache();
		}
		return sRetainCache;
	}
}
