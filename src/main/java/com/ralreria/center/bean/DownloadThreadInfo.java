/*
 * Records the state of one download thread: its thread id, the download URL, game details (name,
 * picture URL, content URL, package name) and three long values, start, end and finished. It can
 * be built in one call with every value, or built empty and filled through the setters. Values are
 * stored exactly as given, so keeping start, end and finished consistent with each other is up to
 * callers.
 */
package com.ralreria.center.bean;

public class DownloadThreadInfo {

    private int    threadId;
    private String downloadUrl;
    private String gameName;
    private String picUrl;
    private String contUrl;
    private String packageName;
    private long   start;
    private long   end;
    private long   finished;

    /**
     * Leaves every number at 0 and every string null until the setters are called.
     */
    public DownloadThreadInfo() {
        super();
    }

    /**
     * Arguments map one to one onto fields in this order. The three longs come last, after
     * packageName, so swapping two of them still compiles.
     */
    public DownloadThreadInfo(int threadId, String downloadUrl, String gameName,String picUrl,String contUrl,String packageName, long start, long end, long finished) {
        super();
        this.threadId = threadId;
        this.downloadUrl = downloadUrl;
        this.gameName = gameName;
        this.picUrl = picUrl;
        this.contUrl = contUrl;
        this.packageName = packageName;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadurl) {
        this.downloadUrl = downloadurl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String pictureUrl) {
        this.picUrl = pictureUrl;
    }

    public String getContUrl() {
        return contUrl;
    }

    public void setContUrl(String contentUrl) {
        this.contUrl = contentUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    /**
     * Output labels are lower-case forms such as downloadurl and packagename rather than the field
     * names, so text searches must use those spellings.
     */
    @Override
    public String toString() {
        return "DownloadThreadInfo{" +
                "threadId=" + threadId +
                ", downloadurl='" + downloadUrl + '\'' +
                ", gamename='" + gameName + '\'' +
                ", picurl='" + picUrl + '\'' +
                ", conturl='" + contUrl + '\'' +
                ", packagename='" + packageName + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", finished=" + finished +
                '}';
    }
}
