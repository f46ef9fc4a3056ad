/*
 * Observes the favorite info of one manga and writes both favorite info and manga records. The
 * Factory supplies the manga id, and the private constructor uses it once to open the favorite
 * stream, which the getter then returns. Manga saves go through MangaRepository.updateManga,
 * whereas the detail view models in this package call addManga.
 */
package com.devs.jungle.newmangapower.database.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.repository.MangaFavoriteRepository;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;

public class FavoriteViewModel extends AndroidViewModel {

    private final MangaRepository mangaRepository;
    private final MangaFavoriteRepository favoriteRepository;
    private LiveData<MangaFavoriteInfo> favoriteInfo;

    public void saveManga(WebManga manga) {
        mangaRepository.updateManga(manga);
    }
    public LiveData<MangaFavoriteInfo> getFavoriteInfo() {
        return favoriteInfo;
    }

    private FavoriteViewModel(@NonNull Application application,
                              String mangaId) {
        super(application);
        MangaPowerApplication mangaApplication = ((MangaPowerApplication)application);
        mangaRepository = mangaApplication.getMangaRepository();
        favoriteRepository = mangaApplication.getFavoriteRepository();
        favoriteInfo = favoriteRepository.observeFavorite(mangaId);
    }

    /**
     * The field is never reassigned, so a change written here reaches getFavoriteInfo only if the
     * repository's stream reports it.
     */
    public void saveFavoriteInfo(MangaFavoriteInfo info) {
        favoriteRepository.addFavorite(info);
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
            // Always builds a FavoriteViewModel for the stored id, whatever modelClass names.
            return (T) new FavoriteViewModel(application, mangaId);
        }
    }

}
