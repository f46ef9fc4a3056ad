/*
 * Exposes one chapter and a manga record to a reading screen as LiveData, and sends writes of
 * either back to the shared repositories. Both repositories are read from the
 * MangaPowerApplication instance, so this view model writes to the same stores as the others in
 * this package. The constructor is private, so only the nested Factory can build an instance, and
 * the Factory carries the chapter id in. Both streams are requested once at construction, and the
 * getters return those same objects on every call.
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
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

public class ChapterDetailViewModel extends AndroidViewModel {

    private final MangaRepository mangaRepository;
    private final ChapterRepository chapterRepository;
    private LiveData<WebChapter> chapterLiveData;
    private LiveData<WebManga> mangaLiveData;

    /**
     * Writes through MangaRepository.addManga, the same call the detail and saved-manga view
     * models use, rather than updateManga.
     */
    public void updateManga(WebManga manga) {
        mangaRepository.addManga(manga);
    }
    public LiveData<WebChapter> getChapterLiveData() {
        return chapterLiveData;
    }

    public LiveData<WebManga> getMangaLiveData() {
        return mangaLiveData;
    }

    private ChapterDetailViewModel(@NonNull Application application, String chapterId) {
        super(application);
        MangaPowerApplication mangaApplication = ((MangaPowerApplication)application);
        mangaRepository = mangaApplication.getMangaRepository();
        chapterRepository = mangaApplication.getChapterRepository();
        chapterLiveData = chapterRepository.observeChapter(chapterId);
        mangaLiveData = mangaRepository.observeManga(chapterId);
    }


    /**
     * Sends a single chapter through the varargs updateChapters, the same repository path
     * ChapterListViewModel.saveChapters uses for batches.
     */
    public void insertChapter(WebChapter chapter) {
        chapterRepository.updateChapters(chapter);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;
        private final String chapterId;


        public Factory(@NonNull Application application, String chapterId) {
            this.application = application;
            this.chapterId = chapterId;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a ChapterDetailViewModel; the unchecked cast is
            // correct only when the provider asked for this class.
            return (T) new ChapterDetailViewModel(application, chapterId);
        }
    }
}
