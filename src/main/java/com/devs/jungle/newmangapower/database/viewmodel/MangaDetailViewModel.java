/*
 * Holds a manga together with its read chapters for a detail screen, and forwards single-manga and
 * single-chapter writes. The manga id from the Factory opens observeMangaDetails once in the
 * constructor. Later writes through updateManga or insertChapter reach the screen only if that
 * repository stream reflects them. The constructor is public but needs the id, so a
 * ViewModelProvider must use the nested Factory to build it.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

public class MangaDetailViewModel extends AndroidViewModel {

    private final MangaRepository mangaRepository;
    private final ChapterRepository chapterRepository;
    private LiveData<MangaWithReadChapters> mangaWithReadChapters;

    /**
     * Calls addManga on the repository rather than its updateManga method.
     */
    public void updateManga(WebManga manga) {
        mangaRepository.addManga(manga);
    }
    public LiveData<MangaWithReadChapters> getMangaWithReadChapters() {
        return mangaWithReadChapters;
    }

    /**
     * One chapter is sent through the varargs updateChapters.
     */
    public void insertChapter(WebChapter chapter) {
        chapterRepository.updateChapters(chapter);
    }

    public MangaDetailViewModel(@NonNull Application application, String mangaId) {
        super(application);
        MangaPowerApplication mangaApplication = ((MangaPowerApplication)application);
        mangaRepository = mangaApplication.getMangaRepository();
        chapterRepository = mangaApplication.getChapterRepository();
        mangaWithReadChapters = mangaRepository.observeMangaDetails(mangaId);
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
            // modelClass is unused; the cast succeeds here because T is erased, so a wrong class
            // surfaces only at the caller.
            return (T) new MangaDetailViewModel(application, mangaId);
        }
    }

}
