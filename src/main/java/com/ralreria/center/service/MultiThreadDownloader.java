/*
 * Downloads one APK as several byte ranges fetched in parallel with HTTP Range requests, each
 * written into the same local file at its own offset. start() loads the saved ranges for the
 * download URL from DownloadDao, or creates and saves new ones, then submits one DownloadThread
 * per range to a shared pool. Workers add to the shared downloaded counter through a synchronized
 * method, post progress on EventBus and store their offsets; setting paused makes each worker save
 * and stop. When every worker reports finished, checkFinished deletes the saved ranges and
 * broadcasts ACTION_FINISHED with the app.
 */
package com.ralreria.center.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralreria.center.common.AppConstants;
import com.ralreria.center.data.storage.DownloadDao;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadThreadInfo;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.UserManager;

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

public class MultiThreadDownloader {

	/**
	 * Built by start(); checkFinished iterates it, so start() must run before any worker can
	 * finish.
	 */
	private List<DownloadThread> threads;
	private Context context;
	private AppGame appInfo;
	private int threadCount;// 线程数

	private DownloadDao dbHelper = null;
	/**
	 * Total bytes across all ranges, including bytes saved from earlier sessions, which each
	 * worker adds once before reading.
	 */
	public long downloaded = 0;
	/**
	 * Static, so every downloader shares these three workers; with more than three ranges in
	 * total, the extra ones wait in the pool queue.
	 */
	public static ExecutorService threadPool = Executors.newFixedThreadPool(3);
	public static boolean enabled = true;

	public MultiThreadDownloader(Context context, AppGame appInfo,
			int threadCount) {
		this.context = context;
		this.appInfo = appInfo;
		this.threadCount = threadCount;
		dbHelper = new DownloadDao(context);

	}

	/**
	 * Volatile so a write from another thread is seen by the read loops, which check it after each
	 * buffer.
	 */
	public volatile boolean paused = false;

	/**
	 * Synchronized because several workers add to the same total at once.
	 */
	private synchronized void addDownloaded(long len) {
		downloaded = downloaded + len;
	}

	// 判断是否所有线程都执行完毕
	private synchronized void checkFinished() {
		// Runs under the downloader's lock after a worker sets its own flag; it broadcasts only
		// when every flag in threads is true.
		boolean allFinished = true;
		for (DownloadThread thread : threads) {
			if (!thread.finished) {
				allFinished = false;
				break;
			}
		}
		if (allFinished) {
			Log.v(AppConstants.appName, "下载完成");
			// With the saved ranges removed, a later start() for this URL builds fresh ranges from
			// byte 0.
			dbHelper.removeByUrl(appInfo.getAppDownlUrl());
			Intent intent = new Intent();
			intent.setAction("ACTION_FINISHED");
			appInfo.setStatusTag("Downloaded");
			appInfo.setFinished(downloaded);
			intent.putExtra("appgame", appInfo);
			context.sendBroadcast(intent);
		}
	}

	public void start() {
		LogUtil.logError("DownLoadTask....", "执行。。。。");
		List<DownloadThreadInfo> thInfos = dbHelper.queryByUrl(appInfo
				.getAppDownlUrl());

		// An empty result means no earlier progress exists for this URL.
		if (thInfos.size() == 0) {
			LogUtil.log(AppConstants.appName, "数据库没有线程信息，即第一次下载则生成新的线程信息并存入数据库");
			// threadCount must be positive or this division throws ArithmeticException. With
			// length 1000 and 3 threads, block is 333, giving ranges [0,332], [333,665] and a last
			// range [666,1000].
			long block = appInfo.getAppLength() / threadCount;
			for (int i = 0; i < threadCount; i++) {
				// 将下载任务分配给每个线程
				DownloadThreadInfo threadInfo = new DownloadThreadInfo(
						i,
						appInfo.getAppDownlUrl(),
						appInfo.getAppName(),
						appInfo.getAppIconUrl(),
						appInfo.getAppContUrl(),
						appInfo.getAppPackName(),
						(block * i),
						(block * (i + 1) - 1),
						0);//起始位置[start,end]
				if (i == threadCount - 1) {
					// 最后一个线程下载的长度大小不一定等于其他线程下载的长度大小
					threadInfo.setEnd(appInfo.getAppLength());
				}
				thInfos.add(threadInfo);
				LogUtil.log(AppConstants.appName, "将任务加入数据库");
				dbHelper.saveTask(threadInfo);
			}
		} else {
			LogUtil.log(AppConstants.appName, "数据库有线程信息");
		}
		// Rebuilt on each start(), so flags from an earlier run are not reused.
		threads = new ArrayList<DownloadThread>();
		// 启动多线程进行下载
		for (DownloadThreadInfo info : thInfos) {
			DownloadThread thread = new DownloadThread(info);
			threads.add(thread);
			LogUtil.log(AppConstants.appName, "启动线程下载");
			threadPool.execute(thread);
		}
	}

	/**
	 *
	 * 下载线程
	 */

	class DownloadThread extends Thread {
		private DownloadThreadInfo taskInfo = null;
		public boolean finished = false;
		private long speedBytes = 0;
		/**
		 * Set when a timeout has stored progress; it keeps the do-while loop retrying.
		 */
		private boolean saved = false;

		public DownloadThread(DownloadThreadInfo threadInfo) {
			this.taskInfo = threadInfo;
		}

		@Override
		public void run() {
			// 上一次上报的百分比
			int lastPercentage = 0;
			// Guards against counting this range's earlier progress again when a timeout makes the
			// loop retry.
			boolean counted = false;
			do {
				saved = false;
				HttpURLConnection conn = null;
				RandomAccessFile randOut = null;
				InputStream inStream = null;
				long currentTimeStamp = 0;
				try {
					URL url = new URL(com.ralreria.center.util.HttpUtils.serverUrl(taskInfo.getDownloadUrl()));
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(3 * 1000);
					conn.setReadTimeout(20 * 1000);
					conn.setRequestMethod("GET");
					// 设置下载数据的范围
					long startPos = taskInfo.getStart() + taskInfo.getFinished();
					conn.setRequestProperty("Range", "bytes=" + startPos + "-" + taskInfo.getEnd());

					File file = new File(DownloadService.downloadPath,
							ApkUtil.getFileName(appInfo.getAppDownlUrl()));
					// 下载的内容存入本地文件
					randOut = new RandomAccessFile(file, "rwd");
					// 指定从哪儿开始写入数据
					randOut.seek(startPos);
					if (!counted) {
						addDownloaded(taskInfo.getFinished());
						counted = true;
					}
					// The range is already complete, so it is marked finished without reading; the
					// connection is opened lazily by getResponseCode, so this return sends no
					// request.
					if (startPos > taskInfo.getEnd() || startPos >= appInfo.getAppLength()) {
						finished = true;
						checkFinished();
						return;
					}

					// Any status other than 206, such as a full 200 reply, writes nothing and
					// leaves saved false, so the loop exits and this range stays unfinished.
					currentTimeStamp = System.currentTimeMillis();
					// 响应成功(获得远程相应状态码)
					if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						// 流的形式获得下载内容
						inStream = conn.getInputStream();
						// 缓冲区
						byte buf[] = new byte[1024 << 2];
						// 总长度
						long totalLen = appInfo.getAppLength();
						int readLen = -1;
						// 读取数据
						while ((readLen = inStream.read(buf)) != -1) {
							// 写数据进入本地文件
							randOut.write(buf, 0, readLen);
							// 下载数据块增加,用于记录
							addDownloaded(readLen);
							// 累计本次统计周期内下载的字节数
							speedBytes += readLen;
							// 算出本次统计周期的时间
							long elapsed = System.currentTimeMillis() - currentTimeStamp;
							// 保留两位小数
							DecimalFormat df = new DecimalFormat("0.00");
							// 计算下载速度【KB/S】=[B]*1000/1024/[MS]
							
							double speed = speedBytes * 1000;
							// Example: 51200 bytes over 250 ms gives 51200*1000/1024/250 = 200
							// KB/s; when elapsed is 0 the double division yields Infinity instead
							// of throwing.
							speed = speed / 1024 / elapsed;
							// 更新进度信息
							String speedTT = "";
							speedTT = df.format(speed) + "KB/s";
							taskInfo.setFinished(taskInfo.getFinished() + readLen);
							// 超过200毫秒或已全部下载完时上报进度
							if (elapsed > 200 || downloaded == totalLen) {
								currentTimeStamp = System.currentTimeMillis();
								speedBytes = 0;
								// Example: 1500 KB/s becomes 1500/1024, shown as "1.46MB/s".
								if (speed > 1000.0) {
									speed = speed / 1024;
									speedTT = df.format(speed) + "MB/s";
								}
								LogUtil.log(AppConstants.appName, "DownloadTask中mFinished:" + downloaded + " speed:" + speedTT);
								// Example: 512000 of 1024000 bytes gives 50; a report goes out
								// only when the percentage rises above this worker's last one.
								int percentage = (int) (downloaded * 100 / (totalLen));
								if (percentage > 0 && percentage > lastPercentage) {
									String status = "downloading";
									if (percentage == 100) {
										status = "dled";
									}
									LogUtil.logError("DownloadTast", "xiazai。。。发送事件总线");
									DownloadUpdateEvent updateObj = new DownloadUpdateEvent(
											appInfo.getAppPackName(),
											percentage,
											speedTT,
											downloaded,
											appInfo.getAppLength(),
											status
									);
									LogUtil.log(AppConstants.appName, "DownloadTask回传数据updateObj："+updateObj.toString());
									EventBus.getDefault().post(updateObj);
									// The offset is stored only when a report is posted, so a
									// crash loses at most the bytes read since the last report.
									dbHelper.updateFinished(taskInfo.getDownloadUrl(), taskInfo.getThreadId(), taskInfo.getFinished());
									lastPercentage = percentage;
								}
							}
							if (paused) {
                                LogUtil.log(AppConstants.appName, "DownloadTask暂停下载");
								dbHelper.updateFinished(taskInfo.getDownloadUrl(), taskInfo.getThreadId(), taskInfo.getFinished());
                                speedBytes = 0;
								int percentage = UserManager.getPercent(downloaded, appInfo.getAppLength());
								DownloadUpdateEvent updateObj = new DownloadUpdateEvent(
										appInfo.getAppPackName(),
										percentage,
										"0KB/s",
										downloaded,
										appInfo.getAppLength(),
										"pause"
								);
                                LogUtil.log(AppConstants.appName, "DownloadTask回传数据:updateObj："+updateObj.toString());
								EventBus.getDefault().post(updateObj);
								// Returning without setting finished keeps checkFinished from
								// running, and the stored offset lets a later start() resume here.
								return;
							}
						}
						// End of stream marks this range done, whatever the number of bytes
						// received.
						finished = true;
						// 检查下载任务是否完成
						checkFinished();
					}
				} catch (MalformedURLException e) {
					// Saved stays false, so the loop ends and the range remains unfinished.
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					// 超时则保存进度并重试
					dbHelper.updateFinished(taskInfo.getDownloadUrl(), taskInfo.getThreadId(), taskInfo.getFinished());
					// The loop repeats only while saved is true and finished is false, so each
					// timeout retries from the newly stored offset.
					saved = true;
				} catch (IOException e) {
					e.printStackTrace();
					// A failed connection, read or write stops the download as a pause does: the
					// offset is kept, the service drops this downloader, and the pause event lets
					// the user resume it.
					dbHelper.updateFinished(taskInfo.getDownloadUrl(), taskInfo.getThreadId(), taskInfo.getFinished());
					context.startService(new Intent(context, DownloadService.class).setAction("ACTION_PAUSE").putExtra("appgame", appInfo));
					EventBus.getDefault().post(new DownloadUpdateEvent(appInfo.getAppPackName(),
							UserManager.getPercent(downloaded, appInfo.getAppLength()), "0KB/s",
							downloaded, appInfo.getAppLength(), "pause"));
				} finally {
					// Runs on every exit from the try, including the early returns, so each
					// attempt releases its connection and file.
					try {
						if (conn != null) {
							conn.disconnect();
						}
						if (inStream != null) { 
							inStream.close(); 
						}
						if (randOut != null) {
							randOut.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} while (saved && !finished);
		}

	}
}
