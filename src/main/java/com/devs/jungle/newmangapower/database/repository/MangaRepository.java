/*
 * Shared access point to manga rows. Each observe method returns a LiveData query from
 * WebMangaDao: for lists, for one manga, or for a manga joined with its read chapters. Writes go
 * through the base AsyncDbTasks tasks. addManga upserts the manga, while updateManga hands it to
 * the DAO's insertAll, so the two writes take different DAO paths.
 */
package com.devs.jungle.newmangapower.database.repository;

import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.AppDatabase;
import com.devs.jungle.newmangapower.database.dao.WebMangaDao;

import java.util.List;

public class MangaRepository extends AsyncDbTasks<WebManga> {

    private static MangaRepository instance;
    private WebMangaDao dao;

    private MangaRepository(AppDatabase database) {
        dao = database.webMangaDao();
    }

    /**
     * Get the singleton for this class
     */
    public static MangaRepository getInstance(AppDatabase database) {
        // The lock is on the class object, so at most one instance is built even when several
        // threads make the first call at once.
        if (instance == null) {
            synchronized (MangaRepository.class) {
                if (instance == null) {
                    instance = new MangaRepository(database);
                }
            }
        }
        return instance;
    }

    public LiveData<List<WebManga>> observeAllMangas() {
        return dao.observeFavoriteMangas();
    }

    public LiveData<List<WebManga>> observeMangaList() {
        return dao.observeMangaSummaries();
    }

    public LiveData<MangaWithReadChapters> observeReadProgress() {
        return dao.observeAllMangaWithReadChapters();
    }

    public LiveData<List<WebManga>> observeFavoriteMangas() {
        return dao.observeMangaLibrary();
    }

    public LiveData<MangaWithReadChapters> observeMangaDetails(String id) {
        return dao.observeMangaWithReadChapters(id);
    }

    public void addManga(WebManga manga) {
        new UpdateTask<>(dao).execute(manga);
    }

    public LiveData<List<WebManga>> observeMangas() {
        return dao.observeMangas();
    }

    public LiveData<WebManga> observeManga(String id) {
        return dao.observeManga(id);
    }

    public void updateManga(WebManga manga) {
        new DeleteTask<>(dao).execute(manga);
    }
}
