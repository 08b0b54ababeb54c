/*
 * Exposes shared executors as static fields: one cached pool, three separate single-thread
 * executors created at class load, and a five-thread fixed pool that is created on the first call
 * to getFixedPool.
 */
package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
	public static ExecutorService cachedPool = Executors.newCachedThreadPool();
	public static ExecutorService singlePool = Executors.newSingleThreadExecutor();
	public static ExecutorService fixedPool;
	public static ExecutorService executor;

	static {
		executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Another single-thread executor, distinct from singlePool and executor; tasks sent to
	 * different single-thread executors are not ordered relative to one another.
	 */
	public static ExecutorService workerPool = Executors.newSingleThreadExecutor();

	/**
	 * Lazily creates the shared pool of five threads.
	 * 
	 * @return the fixed thread pool
	 */
	public static ExecutorService getFixedPool() {
		// Double-checked: the outer test skips locking once the pool exists, and the inner test
		// stops two threads that both passed the outer test from each creating a pool.
		if (fixedPool == null) {
			synchronized (ThreadPools.class) {
				if (fixedPool == null) {
					fixedPool = Executors.newFixedThreadPool(5);
				}
			}
		}
		return fixedPool;
	}

}
