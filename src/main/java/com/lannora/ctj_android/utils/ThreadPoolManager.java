/*
 * One shared pool of five worker threads. executeTask queues a Runnable and returns at once, and
 * tasks beyond five running at the same time wait in the pool's unbounded queue.
 */
package com.lannora.ctj_android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池: 网络请求与上传任务在此执行
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
	private final ExecutorService service = Executors.newFixedThreadPool(5);

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public void executeTask(Runnable runnable) {
		service.execute(runnable);
	}
}
