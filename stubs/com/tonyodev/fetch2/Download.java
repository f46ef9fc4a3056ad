/* Stand-in for Fetch's Download (not served): the state of one request. */
package com.tonyodev.fetch2;

public class Download {
    final Request request;
    volatile Status status = Status.QUEUED;
    volatile long downloaded;
    volatile long total = -1;
    volatile boolean stop;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public int getGroup() {
        return request.getGroupId();
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public String getTag() {
        return request.getTag();
    }

    public Status getStatus() {
        return status;
    }

    public int getProgress() {
        // Uncapped here, so excess bytes give over 100; Fetch caps progress at 100.
        return total <= 0 ? -1 : (int) (downloaded * 100 / total);
    }
}
