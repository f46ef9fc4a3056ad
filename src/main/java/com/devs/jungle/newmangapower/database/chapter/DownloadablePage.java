/*
 * A chapter page that also carries the image URL to fetch and a queue state. The state starts as
 * NOT_DOWNLOADED and changes only through setStatus, while the URL is fixed at construction
 * because nothing sets it afterwards.
 */
package com.devs.jungle.newmangapower.database.chapter;

import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.config.QueueState;

public class DownloadablePage extends WebChapterPage {

    private String url;
    private QueueState status = QueueState.NOT_DOWNLOADED;

    public DownloadablePage(String id, MangaSource source,
                            int order, String chapterId,
                            String url) {
        super(id, source, order, chapterId);
        this.url = url;
    }

    public QueueState getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }


    public void setStatus(QueueState status) {
        this.status = status;
    }
}
