package com.nordatra.odm.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One shared pool for background work. Its threads are daemons, so a loop left running does
 * not keep the process alive.
 */
public class ThreadPoolService {

	private static final ThreadPoolService INSTANCE = new ThreadPoolService();

	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadPoolService");
			t.setDaemon(true);
			return t;
		}
	});

	public static ThreadPoolService instance() {
		return INSTANCE;
	}

	public Future<?> sumbit(Runnable task) {
		return pool.submit(task);
	}
}
