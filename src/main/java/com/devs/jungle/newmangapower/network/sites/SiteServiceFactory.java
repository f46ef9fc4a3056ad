/*
 * Maps a MangaSource to the MangaSiteService adapter for that site and passes each adapter the
 * given OkHttpClient and the source it serves. Retrofit-based sites get an API interface built
 * here on the same client, so their calls go through its cache, cookies and interceptors, while
 * the other adapters take the client directly. Mangaeden's chapter-page JSON becomes
 * WebChapterPages through the nested deserializer, which is registered only on that site's Gson.
 */
package com.devs.jungle.newmangapower.network.sites;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.devs.jungle.newmangapower.MangaPowerApplication;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebChapterPages;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.network.sites.batoto.impl.BatoSite;
import com.devs.jungle.newmangapower.source.fanfox.FanfoxSource;
import com.devs.jungle.newmangapower.inmanga.remote.InMangaSource;
import com.devs.jungle.newmangapower.api.services.ChapterService;
import com.devs.jungle.newmangapower.sources.mangadex.MangaDexSource;
import com.devs.jungle.newmangapower.mangaeden.api.ChapterApi;
import com.devs.jungle.newmangapower.mangaeden.impl.MangaEdenSite;
import com.devs.jungle.newmangapower.sources.mangasite.MangaSite;
import com.devs.jungle.newmangapower.source.mangareader.MangaReaderSource;
import com.devs.jungle.newmangapower.mangawindow.MangaWindowSource;
import com.devs.jungle.newmangapower.sites.ninemanga.NineMangaSource;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.lang.reflect.Type;

import site.norlaza.NorlazaApi;
import site.norlaza.NorlazaSource;

public class SiteServiceFactory {

    /**
     * The English and Italian variants of Mangadex and Mangaeden share one builder and differ only
     * in the source passed on, and the five NineManga languages share one adapter. A source with
     * no case here gets MangaReaderSource.
     */
    public static MangaSiteService forSource(OkHttpClient client, MangaSource source) {
        switch (source) {
            case MANGAEDEN_EN:
                return createMangaeden(client, source);
            case MANGADEX_EN:
                return createMangadex(client, source);
            case INMANGA:
                return createInmanga(client, source);
            case NORLAZA:
                return createNorlaza(client, source);
            case MANGADEX_IT:
                return createMangadex(client, source);
            case MANGAEDEN_IT:
                return createMangaeden(client, source);
            case MANGAREADER_EN:
                return new MangaReaderSource(client, source);
            case MANGAKAKALOT:
                return new MangaSite(client, source);
            case MANGAFOX_EN:
                return new FanfoxSource(client, source);
            case BATOTO_EN:
                return new BatoSite(client, source);
            case MANGAWINDOW_EN:
                return new MangaWindowSource(client, source);
            case NINEMANGA_EN:
            case NINEMANGA_ES:
            case NINEMANGA_FR:
            case NINEMANGA_IT:
            case NINEMANGA_PT:
                return new NineMangaSource(client, source);
            default:
                // fallback
                return new MangaReaderSource(client, source);
        }
    }

    /**
     * Norlaza takes its base URL from NorlazaSource, while the other builders hard-code their
     * host.
     */
    private static MangaSiteService createNorlaza(OkHttpClient client, MangaSource source) {
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(NorlazaSource.getBaseUrl())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client);
        Retrofit retrofitInstance = retrofit.build();
        NorlazaApi mangaApi = retrofitInstance.create(NorlazaApi.class);

        return new NorlazaSource(mangaApi, client, source);
    }

    /**
     * InMangaSource gets the application's shared Gson, not one made from the client or source.
     */
    private static MangaSiteService createInmanga(OkHttpClient client, MangaSource source) {
        com.google.gson.Gson gson = MangaPowerApplication.getGson();
        return new InMangaSource(gson, client, source);
    }

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so the trailing slash is
     * required. Responses go through the default Gson converter.
     */
    private static MangaSiteService createMangadex(OkHttpClient client, MangaSource source) {
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl("https://mangadex.org/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client);
        Retrofit retrofitInstance = retrofit.build();
        ChapterService mangaApi = retrofitInstance.create(ChapterService.class);

        return new MangaDexSource(mangaApi, client, source);
    }


    /**
     * Uses a custom Gson so that any WebChapterPages response goes through
     * MangaedenPagesDeserializer, while other types keep Gson's default mapping.
     */
    private static MangaSiteService createMangaeden(OkHttpClient client, MangaSource source) {
        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl("https://www.mangaeden.com/");
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.registerTypeAdapter(WebChapterPages.class, new MangaedenPagesDeserializer());
        retrofit.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gsonBuilder.create()));
        retrofit.client(client);
        Retrofit retrofitInstance = retrofit.build();
        ChapterApi mangaApi = retrofitInstance.create(ChapterApi.class);

        return new MangaEdenSite(mangaApi, client, source);
    }

    static class MangaedenPagesDeserializer implements JsonDeserializer<WebChapterPages> {

        @Override
        public WebChapterPages deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                WebChapterPages pages = new WebChapterPages();

                // The top-level element is cast to JsonObject, so it must be an object. A missing
                // "images" key gives null here and an empty page list.
                JsonArray pageArrays = ((JsonObject) json).getAsJsonArray("images");
                if (pageArrays != null) {
                    for (JsonElement pageArray : pageArrays) {
                        JsonArray details = pageArray.getAsJsonArray();
                        // Only the first two elements of each inner array are read, and the order
                        // value is kept as sent, not renumbered.
                        final int order = details.get(0).getAsInt();
                        final String url = "http://cdn.mangaeden.com/mangasimg/" +
                                details.get(1).getAsString();

                        final WebChapterPage page = new WebChapterPage(null, null, order, url);
                        pages.getPages().add(page);
                    }
                }

                return pages;

            } catch (JsonParseException e) {
                Log.e("MangaedenWebChapterDes", "json parsing error", e);
                return new WebChapterPages();
            }
        }
    }

}
