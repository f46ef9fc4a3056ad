/*
 * Lists the chapters of one manga as LiveData and saves chapters back, with or without a
 * completion callback. The Factory fixes the manga id, and the constructor uses it once to open
 * the repository stream. getChapterList returns that same stream on every call. Both save methods
 * call ChapterRepository.updateChapters; they differ only in whether an
 * AsyncDbTasks.OnCompleteListener is passed along.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.database.repository.AsyncDbTasks;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;

import java.util.List;

public class ChapterListViewModel extends AndroidViewModel {

    private LiveData<List<WebChapter>> chapterList;
    private final ChapterRepository chapterRepository;

    public ChapterListViewModel(@NonNull Application application, String mangaId) {
        super(application);
        MangaPowerApplication mangaPowerApplication = ((MangaPowerApplication)application);
        this.chapterRepository = mangaPowerApplication.getChapterRepository();
        this.chapterList = chapterRepository.observeChaptersOfManga(mangaId);
    }

    /**
     * Accepts any number of chapters, including none, and hands the array to the repository
     * unchanged.
     */
    public void saveChapters(WebChapter... chapters) {
        chapterRepository.updateChapters(chapters);
    }

    public LiveData<List<WebChapter>> getChapterList() {
        return chapterList;
    }

    /**
     * The listener comes first because the varargs chapters must be the last parameter; when the
     * listener fires is left to the repository.
     */
    public void saveChaptersWithStatus(AsyncDbTasks.OnCompleteListener listener,
                                       WebChapter... chapters) {
        chapterRepository.updateChapters(listener, chapters);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String mangaId;


        public Factory(@NonNull Application application, String mangaId) {
            this.application = application;
            this.mangaId = mangaId;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked, so a request for another class fails at the caller's
            // cast, not here.
            return (T) new ChapterListViewModel(application, mangaId);
        }
    }

}
