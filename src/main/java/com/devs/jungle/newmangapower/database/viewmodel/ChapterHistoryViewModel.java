/*
 * Lets a history screen save a chapter and watch the downloaded pages of any chapter it names. It
 * holds no LiveData of its own. Page streams are fetched per call from DownloadPageRepository, and
 * chapter writes go to the application-wide ChapterRepository. The constructor is public and takes
 * only the Application, so the nested Factory just passes that Application through.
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
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.DownloadPageRepository;

import java.util.List;

public class ChapterHistoryViewModel extends AndroidViewModel {
    private final ChapterRepository chapterRepository;
    private final DownloadPageRepository pageRepository;

    /**
     * Sends one chapter through the repository's varargs updateChapters.
     */
    public void insertChapter(WebChapter chapter) {
        chapterRepository.updateChapters(chapter);
    }

    /**
     * Not stored in this view model; each call asks the repository again.
     */
    public LiveData<List<DownloadablePage>> getChapterPages(String localChapterId) {
        return pageRepository.observePagesOfChapter(localChapterId);
    }

    public ChapterHistoryViewModel(@NonNull Application application) {
        super(application);
        MangaPowerApplication mangaApplication = ((MangaPowerApplication)application);
        chapterRepository = mangaApplication.getChapterRepository();
        pageRepository = mangaApplication.getDownloadPageRepository();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final Application application;


        public Factory(@NonNull Application application) {
            this.application = application;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns a new instance whatever modelClass is; the unchecked cast holds only when
            // this class was requested.
            return (T) new ChapterHistoryViewModel(application);
        }
    }
}
