/*
 * Gives a saved-manga screen the repository's observeFavoriteMangas stream and a way to write a
 * manga back. The stream is opened once at construction and every getMangaList call returns it;
 * written changes appear only as that repository stream reports them.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

import java.util.List;

public class SavedMangaViewModel extends AndroidViewModel {

    private LiveData<List<WebManga>> mangaList;
    private final MangaRepository mangaRepository;

    public SavedMangaViewModel(@NonNull Application application) {
        super(application);
        mangaRepository = ((MangaPowerApplication)application).getMangaRepository();
        mangaList = mangaRepository.observeFavoriteMangas();
    }

    /**
     * Writes through addManga, as the detail view models do, rather than updateManga.
     */
    public void updateManga(WebManga manga) {
        mangaRepository.addManga(manga);
    }

    public LiveData<List<WebManga>> getMangaList() {
        return mangaList;
    }
}
