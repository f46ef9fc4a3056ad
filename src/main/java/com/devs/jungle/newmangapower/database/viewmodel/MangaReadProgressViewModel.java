/*
 * Exposes the repository's observeReadProgress stream to a screen that shows reading progress; the
 * stream holds a single MangaWithReadChapters value rather than a list. It takes no id, is opened
 * once in the constructor, and every getReadChapters call returns it.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

public class MangaReadProgressViewModel extends AndroidViewModel {

    private LiveData<MangaWithReadChapters> readChapters;
    private final MangaRepository mangaRepository;

    public MangaReadProgressViewModel(@NonNull Application application) {
        super(application);
        mangaRepository = ((MangaPowerApplication)application).getMangaRepository();
        readChapters = mangaRepository.observeReadProgress();
    }

    public LiveData<MangaWithReadChapters> getReadChapters() {
        return readChapters;
    }
}
