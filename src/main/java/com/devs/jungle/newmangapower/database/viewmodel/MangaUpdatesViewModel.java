/*
 * Joins the full manga list and the full chapter list into one map from local manga id to a manga
 * and its chapters, and publishes it through a MediatorLiveData. Each source callback takes the
 * current map, changes it in place while locked on mergedMangas, and sets it again. The manga
 * callback adds, refreshes and prunes entries; the chapter callback empties every chapter list and
 * then regroups all chapters. Either source may fire first, and the map keeps keys in the order
 * either callback first inserted them.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class MangaUpdatesViewModel extends AndroidViewModel {

    private LiveData<List<WebManga>> mangaList;
    private LiveData<List<WebChapter>> chapterList;

    // Mangas and their chapters merged into one map keyed by local manga id
    private final MediatorLiveData<LinkedHashMap<String, MangaWithChapters>> mergedMangas;
    private final MangaRepository mangaRepository;
    private final ChapterRepository chapterRepository;

    public MangaUpdatesViewModel(@NonNull Application application) {
        super(application);
        MangaPowerApplication mangaPowerApplication = ((MangaPowerApplication)application);
        mergedMangas = new MediatorLiveData<>();
        mangaRepository = mangaPowerApplication.getMangaRepository();
        chapterRepository = mangaPowerApplication.getChapterRepository();
        mangaList = mangaRepository.observeAllMangas();
        chapterList = chapterRepository.observeAllChapters();
        // On a manga emission, an id already in the map keeps its position and its chapters and
        // only gets the new manga object. A new id is appended with an empty chapter list until
        // chapters arrive.
        mergedMangas.addSource(mangaList, mangas -> {
            synchronized (mergedMangas) {
                LinkedHashMap<String, MangaWithChapters> mangaMap = getCurrentMap();
                for (WebManga manga : mangas) {
                    MangaWithChapters mangaWithChapters = mangaMap.get(manga.getLocalMangaId());
                    if (mangaWithChapters == null) {
                        mangaWithChapters = new MangaWithChapters();
                        mangaWithChapters.setManga(manga);
                        mangaMap.put(manga.getLocalMangaId(), mangaWithChapters);
                    } else {
                        mangaWithChapters.setManga(manga);
                    }
                }
                // Prunes entries whose manga is not in the incoming list, compared by equals.
                // Entries refreshed above hold the list's own objects, so they stay. An entry
                // created by the chapter callback has a null manga and is dropped here unless the
                // list contains null. Example: a map {A, C with no manga} and mangas [A, B] become
                // {A, B}.
                Iterator<MangaWithChapters> iterator = mangaMap.values().iterator();
                while (iterator.hasNext()) {
                    if (!mangas.contains(iterator.next().getManga()))
                        iterator.remove();
                }
                // The same map instance is set again; setValue still notifies observers, who
                // receive the changed object.
                mergedMangas.setValue(mangaMap);
            }
        });
        // The chapter lists are rebuilt on every emission, so a chapter removed from the source
        // disappears even though the entries are reused.
        mergedMangas.addSource(chapterList, webChapters -> {
            synchronized (mergedMangas) {
                LinkedHashMap<String, MangaWithChapters> mangaMap = getCurrentMap();
                for (MangaWithChapters mangaWithChapters : mangaMap.values()) {
                    mangaWithChapters.getChapters().clear();
                }
                // Chapters are grouped by their local manga id in source order. Example: mangas A
                // and B with chapters c1(A), c2(A) and c3(C) give A:[c1, c2], B:[] and a new entry
                // C:[c3]. C's manga stays null until a manga emission either supplies it or prunes
                // the entry.
                for (WebChapter chapter : webChapters) {
                    MangaWithChapters mangaWithChapters = mangaMap.get(chapter.getLocalMangaId());
                    if (mangaWithChapters == null) {
                        mangaWithChapters = new MangaWithChapters();
                        mangaWithChapters.getChapters().add(chapter);
                        mangaMap.put(chapter.getLocalMangaId(), mangaWithChapters);
                    } else {
                        mangaWithChapters.getChapters().add(chapter);
                    }
                }
                mergedMangas.setValue(mangaMap);
            }
        });
    }

    /**
     * Before the first emission the MediatorLiveData holds null, so a fresh empty map is returned;
     * it becomes the stored value only when the calling callback sets it.
     */
    private LinkedHashMap<String, MangaWithChapters> getCurrentMap() {
        LinkedHashMap<String, MangaWithChapters> mangaMap = mergedMangas.getValue();
        if (mangaMap == null) {
            mangaMap = new LinkedHashMap<>();
        }
        return mangaMap;
    }

    /**
     * Returns the mutable MediatorLiveData itself rather than a LiveData view, so callers can also
     * set values on it or add sources to it.
     */
    public MediatorLiveData<LinkedHashMap<String, MangaWithChapters>> getMergedMangas() {
        return mergedMangas;
    }

    /**
     * Pairs one manga with its chapters. manga may be null for entries created from chapters
     * alone. The chapter list is created empty and changed in place by the callbacks, never
     * replaced.
     */
    public static final class MangaWithChapters {
        private WebManga manga;
        private List<WebChapter> chapters;

        public MangaWithChapters() {
            this.chapters = new ArrayList<>();
        }

        public void setManga(WebManga manga) {
            this.manga = manga;
        }

        public WebManga getManga() {
            return manga;
        }

        public List<WebChapter> getChapters() {
            return chapters;
        }
    }
}
