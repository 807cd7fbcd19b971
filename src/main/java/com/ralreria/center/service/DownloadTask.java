/*
 * Splits one file download into byte ranges, one per thread, and keeps each range's progress in
 * DownloadDao rows keyed by the download URL. startDownload either loads saved ranges or creates
 * and inserts new ones, then submits a DownloadThread for each range to a static three-thread
 * pool. Each thread sends a Range GET, writes the bytes at its own offset in a RandomAccessFile
 * and adds them to the shared downloadedBytes counter. It also posts DownloadEvent progress
 * through EventBus. A thread that completes its range calls notifyIfFinished, which deletes the
 * saved rows and broadcasts ACTION_FINISHED once every thread in threads is finished.
 */
package com.ralreria.center.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.DownloadEvent;
import com.ralreria.center.bean.DownloadThreadInfo;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.db.dao.DownloadDao;
import com.ralreria.center.parser.BaseParser;
import com.ralreria.center.utils.Logger;
import com.ralreria.center.utils.UserManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 下载任务类
 * 
 */

public class DownloadTask {
	private AppGameBean appGame = null; // 下载文件对应得 封装对象
	private Context context;
	private DownloadDao dbHelper = null;

	/**
	 * Filled by startDownload and read by notifyIfFinished, so startDownload must run before any
	 * completion check.
	 */
	private List<DownloadThread> threads; // 线程集合
	private int threadCount;

	public DownloadTask(Context context, AppGameBean appGame, int threadCount) {
		this.context = context;
		this.appGame = appGame;
		this.threadCount = threadCount;
		dbHelper = new DownloadDao(context);
	}
	/* 默认线程池数目 */
	public static ExecutorService threadPool = Executors.newFixedThreadPool(3);
	public  static  boolean enabled = true;
	/**
	 * Total bytes across all threads of this task, changed only while holding the task's lock; it
	 * drives the percentage and the 100% test.
	 */
	public volatile long downloadedBytes = 0;

	/**
	 * Each thread polls this after every buffer; when it is true the thread saves its count, posts
	 * a "pause" event and returns.
	 */
	public boolean paused = false;

	public void startDownload() {

		Logger.logDebug("DownLoadTask....","执行。。。。");
		// A non-empty result means an earlier run saved ranges for this URL, so the download
		// resumes from them instead of re-splitting.
		List<DownloadThreadInfo> listThreadInfo = dbHelper.query(appGame
				.getAppDownlUrl());

		// 判断数据库是否有线程信息
		if (listThreadInfo.size() == 0) {

			Logger.logInfo(AppConfig.appName, "数据库没有线程信息，即第一次下载则生成新的线程信息并存入数据库");
			// Example: length 1000 with 3 threads gives block 333 and ranges 0-332, 333-665 and
			// 666 onward.
			long block = appGame.getAppLength() / threadCount; // 将文件总数据 平均分配给
																// 各个线程
			for (int i = 0; i < threadCount; i++) {
				long start = i * block;
				long end = (i + 1) * block - 1;
				DownloadThreadInfo threadInfo = new DownloadThreadInfo(i,
						appGame.getAppDownlUrl(), appGame.getAppName(),
						appGame.getAppIconUrl(), appGame.getAppContUrl(),
						appGame.getAppPackName(), start, end, 0);

				// The last range ends at the full length so that it also covers the remainder lost
				// in integer division, in the example 1000 - 999.
				if (i == threadCount - 1) {
					threadInfo.setEnd(appGame.getAppLength());
				}

				listThreadInfo.add(threadInfo);

				Logger.logInfo(AppConfig.appName, "将任务加入数据库");
				// Rows start with finished 0, so a later startDownload finds them and resumes.
				dbHelper.insert(threadInfo); // 将该信息存入数据库
			}
		} else {
			Logger.logInfo(AppConfig.appName, "数据库有线程信息");
		}

		threads = new ArrayList<DownloadThread>();
		for (DownloadThreadInfo info : listThreadInfo) {
			DownloadThread thread = new DownloadThread(info);
			threads.add(thread);
			Logger.logInfo(AppConfig.appName, "启动线程下载");
			// The pool is static and shared by every task, so at most three ranges download at
			// once across all tasks and the others wait in the queue.
			threadPool.execute(thread); /* 从线程池获取线程 执行下载 */
		}
	}

	/**
	 * Only used as a Runnable handed to the pool, never started as its own thread.
	 */
	class DownloadThread extends Thread {
		private DownloadThreadInfo threadInfo = null;

		public boolean finished = false; // 该线程是否完成
		/**
		 * Bytes received since the current speed window began.
		 */
		private long segBytes = 0;
		/**
		 * Set only by a socket timeout, which makes the do-while reconnect.
		 */
		private boolean isInterpt = false; // 是否因超时中断，需要重试

		public DownloadThread(DownloadThreadInfo threadInfo) {
			this.threadInfo = threadInfo;
		}

		@Override
		public void run() {
			// Last percentage posted, so an event is sent only when the percentage rises.
			int lastProgress = 0;
			// downloadedBytes is shared by every thread of this task. Adding the saved count once,
			// on resume, keeps progress counting earlier bytes.
			synchronized (DownloadTask.this) {
				downloadedBytes += threadInfo.getFinished();
			}
			// 超时中断后重新连接，直到该线程下载完成
			do {
				// Reset on each attempt so that only a new timeout repeats the loop.
				isInterpt = false;
				HttpURLConnection conn = null;

				RandomAccessFile raf = null;
				InputStream inputStream = null;

				try {
					URL url = new URL(com.ralreria.center.util.HttpUtils.serverUrl(threadInfo.getDownloadUrl())); // 创建URL对象
					conn = (HttpURLConnection) url.openConnection(); // 注意这里为HttpURLConnection类型
					conn.setConnectTimeout(3 * 1000); // 如果网络链接时间超过3秒抛出异常.
					conn.setReadTimeout(20 * 1000); // 读取时间超过20秒超时

					conn.setRequestMethod("GET"); // 使用GET方法

					// Resume offset: for example, start 333 with 100 bytes saved requests
					// bytes=433-665.
					long startPos = threadInfo.getStart() + threadInfo.getFinished(); // 线程的开始位置
					conn.setRequestProperty("Range", "bytes=" + startPos + "-"
							+ threadInfo.getEnd()); // 设置下载范围，若是断点就续传
					File file = new File(DownloadService.downloadPath,
							BaseParser.getFileName(appGame.getAppDownlUrl()));
					raf = new RandomAccessFile(file, "rwd");

					raf.seek(startPos); // 将文件指针移到开始位置
					// The range is already fully written, so the thread marks itself done without
					// reading.
					if (startPos > threadInfo.getEnd() || startPos >= appGame.getAppLength()) {
						finished = true;
						notifyIfFinished();
						return;
					}

					// Start time of the current speed window.
					long _now = System.currentTimeMillis();

					// 如果HTTP响应的状态码为206(资源请求成功）时开始文件写入
					if (conn.getResponseCode() == 206) {

						inputStream = conn.getInputStream(); // 获取输入流

						byte[] buffer = new byte[1024 * 4]; // 设置数据缓冲，4k
						
						int bufferLength;
						while ((bufferLength = inputStream.read(buffer)) != -1) { /* 读取数据 */

							// Each write moves the file pointer forward, so the next buffer lands
							// right after this one.
							raf.write(buffer, 0, bufferLength); // 文件的写入位置相对线程或者说相对文件开始位置的偏移

							synchronized (DownloadTask.this) {
								downloadedBytes += bufferLength;
							}

							segBytes += bufferLength;
							long now = System.currentTimeMillis();
							long time = now - _now;
							DecimalFormat df = new DecimalFormat("0.00");
							
							// Speed in KB/s: 51200 bytes over 250 ms gives 51200*1000/1024/250 =
							// 200.
							double speedDouble = segBytes * 1000L / 1024.00d / (time);  //----KB
							
							String speed = df.format(speedDouble) + "KB/s";
							threadInfo
									.setFinished(threadInfo.getFinished() + bufferLength);

							// 每隔200毫秒或全部下载完时重新计速并回传进度
							if (time > 200 || downloadedBytes == appGame.getAppLength()) {
								segBytes = 0;
								_now = System.currentTimeMillis();
								// Above 1000 KB/s the unit switches, so 2048 KB/s becomes
								// 2.00MB/s.
								if (speedDouble > 1000) {
									speedDouble = speedDouble / 1024.0d;
									speed = df.format(speedDouble) + "MB/s"; 
								}

								Logger.logInfo(AppConfig.appName, "DownloadTask中mFinished:"
										+ downloadedBytes + " speed:" + speed);
								// Percentage of the whole file over all threads; 500 of 1000 bytes
								// gives 50.
								int tempProgress = (int) (downloadedBytes * 100 / appGame
										.getAppLength());
								int progress = tempProgress;
								if (progress > 0 && progress > lastProgress ) {
									String soonString = "";
									if (progress == 100) {
										soonString = "dled";
									} else {
										soonString = "downloading";
									}
									Logger.logDebug("DownloadTast", "xiazai。。。发送事件总线");
									DownloadEvent updateObj = new DownloadEvent(
											appGame.getAppPackName(), progress,
											speed, downloadedBytes,
											appGame.getAppLength(), soonString);
									Logger.logInfo(AppConfig.appName,
											"DownloadTask回传数据updateObj："
													+ updateObj.toString());

									EventBus.getDefault().post(updateObj);
									lastProgress = progress;
									// The saved count is written only when an event is posted, so
									// a crash loses at most the bytes since the last rise in
									// percentage.
									dbHelper.updateFinished(
											threadInfo.getDownloadUrl(),
											threadInfo.getThreadId(),
											threadInfo.getFinished());
								}
							}
							// 支持暂停
							if (paused) {
								// Progress is saved before returning so that the next
								// startDownload resumes from here.
								Logger.logInfo(AppConfig.appName, "DownloadTask暂停下载");
								dbHelper.updateFinished(threadInfo.getDownloadUrl(),
										threadInfo.getThreadId(),
										threadInfo.getFinished());

								segBytes = 0;
								int progress= UserManager.getProgress(
										downloadedBytes, appGame.getAppLength());
								DownloadEvent updateObj = new DownloadEvent(
										appGame.getAppPackName(), progress,
										"0KB/s", downloadedBytes,
										appGame.getAppLength(), "pause");
								Logger.logInfo(AppConfig.appName,
										"DownloadTask回传数据:updateObj："
												+ updateObj.toString());
								
								EventBus.getDefault().post(updateObj);
								return;
							}
						}
						// The stream has ended, so this range is complete.
						finished = true;
						notifyIfFinished();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					// 超时：保存进度后重新连接
					dbHelper.updateFinished(threadInfo.getDownloadUrl(),
							threadInfo.getThreadId(),
							threadInfo.getFinished());
					// Only a timeout leads to a reconnect. Other IO errors end this thread
					// unfinished, reported as paused so that it can be resumed.
					isInterpt = true;
				} catch (IOException e) {
					e.printStackTrace();
					// Saves progress and reports "pause", and this thread ends without retrying.
					dbHelper.updateFinished(threadInfo.getDownloadUrl(), threadInfo.getThreadId(), threadInfo.getFinished());
					EventBus.getDefault().post(new DownloadEvent(appGame.getAppPackName(),
							UserManager.getProgress(downloadedBytes, appGame.getAppLength()), "0KB/s",
							downloadedBytes, appGame.getAppLength(), "pause"));
				} finally {
					// Closes this attempt's connection and file before any reconnect.
					try {
						if (conn != null)
							conn.disconnect();
						if (inputStream != null)
							inputStream.close();
						if (raf != null)
							raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} while (isInterpt && !finished);
		}
	}

	/**
	 * Synchronized on the task, the same lock used for downloadedBytes, so completion checks by
	 * different threads run one at a time.
	 */
	private synchronized void notifyIfFinished() {
		boolean allFinished = true; /* 假定全部线程下载完成 */
		/* 遍历线程集合，判断线程是否都执行完毕 */
		for (DownloadThread thread : threads) {
			if (thread.finished == false) {
				allFinished = false; /* 发现有未完成线程,跳出循环 */
				break;
			}
		}
		if (allFinished) { /* 下载完成 */

			Log.v(AppConfig.appName, "下载完成");
			// Removing the rows makes a later download of this URL split the ranges afresh.
			dbHelper.delete(appGame.getAppDownlUrl()); // 删除该文件对应的数据库条目
			Intent intent = new Intent();
			intent.setAction("ACTION_FINISHED");
			appGame.setStatusTag("Downloaded");
			appGame.setFinished(downloadedBytes);
			intent.putExtra("appgame", appGame);
			context.sendBroadcast(intent);
		}
	}

}
