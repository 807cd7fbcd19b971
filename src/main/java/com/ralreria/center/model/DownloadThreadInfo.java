/*
 * Describes one download thread's range plus the game details shown with it. An instance can be
 * created empty and filled through setters, or built in one call with all nine values. start, end
 * and finished are stored as given; the class derives nothing from them.
 */
package com.ralreria.center.model;

public class DownloadThreadInfo {

	private int threadId;

	private String downloadUrl;
	private String gameName;
	private String picUrl;
	private String contentUrl;
	private String packageName;

	/**
	 * Range bounds and amount completed are independent longs, so keeping finished consistent with
	 * start and end is the caller's job.
	 */
	private long start;
	private long end;
	private long finished;

	public DownloadThreadInfo() {
		/* Empty. */
	}

	/**
	 * Order matters: after threadId and the five strings come start, end and finished, all longs,
	 * so swapping two of them still compiles.
	 */
	public DownloadThreadInfo(int threadId, String downloadUrl, String gameName, String picUrl, String contentUrl, String packageName, long start, long end,
			long finished) {
		this.threadId = threadId;
		this.downloadUrl = downloadUrl;
		this.gameName = gameName;
		this.picUrl = picUrl;
		this.contentUrl = contentUrl;
		this.packageName = packageName;
		this.start = start;
		this.end = end;
		this.finished = finished;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getEnd() {
		return end;
	}

	public long getFinished() {
		return finished;
	}

	public String getGameName() {
		return gameName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public long getStart() {
		return start;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	@Override
	public String toString() {
		// The labels are lowercase or shortened (downloadurl, gamename, conturl), so they differ
		// from the field names when searching logs.
		return "DownloadThreadInfo{" +
				"threadId=" + threadId +
				", downloadurl='" + downloadUrl + '\'' +
				", gamename='" + gameName + '\'' +
				", picurl='" + picUrl + '\'' +
				", conturl='" + contentUrl + '\'' +
				", packagename='" + packageName + '\'' +
				", start=" + start +
				", end=" + end +
				", finished=" + finished +
				'}';
	}

}
