/*
 * Offers one write path that saves chapters through the application's ChapterRepository and
 * observes nothing. It has no Factory; its public constructor takes only the Application and fails
 * with ClassCastException if that is not a MangaPowerApplication.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;

public class ChapterSaveViewModel extends AndroidViewModel {

    private final ChapterRepository repository;

    public ChapterSaveViewModel(@NonNull Application application) {
        super(application);
        repository = ((MangaPowerApplication)application).getChapterRepository();
    }

    public void saveChapters(WebChapter... chapters) {
        repository.updateChapters(chapters);
    }
}
