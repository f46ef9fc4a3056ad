/* Stand-in for Fetch's Request (not served): what to download, into which file, in which group. */
package com.tonyodev.fetch2;

public class Request {
    private final String url;
    private final String file;
    private int groupId;
    private long identifier;
    private String tag;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The id of its download, from the url and the file, as the library computes one. */
    public int getId() {
        // This hashes url and file joined as one string, which Fetch derives as url.hashCode() *
        // 31 + file.hashCode(), so ids here need not match Fetch's.
        return (url + file).hashCode();
    }
}
