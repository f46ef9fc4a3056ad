/*
 * Supplies a history screen with the repository's observeMangaList stream of mangas and performs
 * no writes. The stream is opened once in the constructor, and every getMangaList call returns the
 * same LiveData, so observers attached at different times share it.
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

public class HistoryViewModel extends AndroidViewModel {

    private LiveData<List<WebManga>> mangaList;
    private final MangaRepository mangaRepository;

    public HistoryViewModel(@NonNull Application application) {
        super(application);

        mangaRepository = ((MangaPowerApplication)application).getMangaRepository();
        mangaList = mangaRepository.observeMangaList();
    }

    public LiveData<List<WebManga>> getMangaList() {
        return mangaList;
    }
}
