/*
 * Event carrying a progress snapshot for the download identified by packageName. The six-argument
 * constructor sets all values once, and getters only read them. The no-argument constructor leaves
 * strings null and numbers 0.
 */
package com.ralreria.center.model;

public class DownloadUpdateEvent extends BaseEvent {
    /**
     * packageName: 对应的游戏包名
     * speed: 当前的下载速度
     * progress: 当前下载的进度
     * finished: 已经下载量
     * length: 总共需要量
     */

    private String packageName;
    private String speed;
    private int progress;
    private long finished;
    private long length;
    private String status;
    /**
     * speed and status arrive as ready-made text, and progress is stored separately from finished
     * and length; the class does not compute one from the others.
     */
    public DownloadUpdateEvent(String packageName, int progress, String speed, long finished, long length, String status) {
        this.packageName = packageName;
        this.progress = progress;
        this.speed = speed;
        this.finished = finished;
        this.length = length;
        this.status = status;
    }

    public DownloadUpdateEvent() {

    }

    public long getFinished() {
        return finished;
    }

    public long getLength() {
        return length;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // finished and length are quoted like strings in this output even though they are longs.
        return "DownloadUpdateEvent{" +
                "status='" + status + '\'' +
                ", packageName='" + packageName + '\'' +
                ", speed='" + speed + '\'' +
                ", progress=" + progress +
                ", finished='" + finished + '\'' +
                ", length='" + length + '\'' +
                '}';
    }

}
