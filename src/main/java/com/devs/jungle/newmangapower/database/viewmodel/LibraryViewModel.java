/*
 * Backs a library screen with the observeMangas stream and a delete action. The list is opened
 * once at construction, and every getter call returns that same stream.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.database.repository.AsyncDbTasks;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

import java.util.List;

public class LibraryViewModel extends AndroidViewModel {

    private LiveData<List<WebManga>> mangaList;
    private final MangaRepository mangaRepository;
    private final ChapterRepository chapterRepository;

    public LibraryViewModel(@NonNull Application application) {
        super(application);
        MangaPowerApplication mangaPowerApplication = ((MangaPowerApplication)application);
        mangaRepository = mangaPowerApplication.getMangaRepository();
        chapterRepository = mangaPowerApplication.getChapterRepository();
        mangaList = mangaRepository.observeMangas();
    }

    /**
     * Deletion goes only through the chapter repository: it passes DownloadState.DELETED, the
     * manga id and the listener to unlinkCategoryFromChapter. No MangaRepository call is made
     * here, and completion is reported only through the listener.
     */
    public void deleteManga(AsyncDbTasks.OnCompleteListener listener, String mangaId) {
        chapterRepository.unlinkCategoryFromChapter(DownloadState.DELETED, mangaId, listener);
    }

    public LiveData<List<WebManga>> getMangaList() {
        return mangaList;
    }
}
