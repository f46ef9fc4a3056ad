/*
 * Exposes snapshots of the chapters of one manga as a LiveData list and performs no writes. The
 * Factory provides the manga id, and the private constructor passes it once to
 * ChapterRepository.observePages. getReadChapters returns that stream on every call.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.database.chapter.ChapterSnapshot;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;

import java.util.List;

public class MangaReadChaptersViewModel extends AndroidViewModel {

    private final ChapterRepository chapterRepository;
    private LiveData<List<ChapterSnapshot>> readChapters;

    public LiveData<List<ChapterSnapshot>> getReadChapters() {
        return readChapters;
    }

    private MangaReadChaptersViewModel(@NonNull Application application, String mangaId) {
        super(application);
        this.chapterRepository = ((MangaPowerApplication)application).getChapterRepository();
        // Opened once and never reassigned, so following a different manga needs a new Factory and
        // a new view model.
        readChapters = chapterRepository.observePages(mangaId);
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
            // Builds the view model for the stored manga id, whatever modelClass is.
            return (T) new MangaReadChaptersViewModel(application, mangaId);
        }
    }

}
