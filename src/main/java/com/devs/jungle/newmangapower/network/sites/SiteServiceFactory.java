package com.devs.jungle.newmangapower.network.sites;

import android.util.Log;

import c.c.c.i;
import c.c.c.j;
import c.c.c.k;
import c.c.c.l;
import c.c.c.o;
import c.c.c.p;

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

import e.d0;

import h.s;

import java.lang.reflect.Type;

import site.norlaza.NorlazaApi;
import site.norlaza.NorlazaSource;

public class SiteServiceFactory {

    /**
     * Both language variants of MangaDex and of MangaEden share one builder and differ only in the
     * source passed on. All NineManga languages use one class. Any source not listed falls back to
     * MangaReaderSource.
     */
    public static MangaSiteService forSource(d0 client, MangaSource source) {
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
    private static MangaSiteService createNorlaza(d0 client, MangaSource source) {
        s.b_2 retrofit = new s.b_2()
                .a(NorlazaSource.getBaseUrl())
                .a(h.x.a.a.a())
                .a(client);
        s retrofitInstance = retrofit.a();
        NorlazaApi mangaApi = retrofitInstance.a(NorlazaApi.class);

        return new NorlazaSource(mangaApi, client, source);
    }

    /**
     * InMangaSource gets the application from the shared singleton, not from the client or source.
     */
    private static MangaSiteService createInmanga(d0 client, MangaSource source) {
        MangaPowerApplication app = MangaPowerApplication.getSharedInstance();
        return new InMangaSource(app, client, source);
    }

    private static MangaSiteService createMangadex(d0 client, MangaSource source) {
        s.b_2 retrofit = new s.b_2()
                .a("https://mangadex.org/")
                .a(h.x.a.a.a())
                .a(client);
        s retrofitInstance = retrofit.a();
        ChapterService mangaApi = retrofitInstance.a(ChapterService.class);

        return new MangaDexSource(mangaApi, client, source);
    }


    /**
     * MangaEden needs its own deserializer for chapter pages, so the converter is made from a
     * configured builder and not the default one.
     */
    private static MangaSiteService createMangaeden(d0 client, MangaSource source) {
        s.b_2 retrofit = new s.b_2()
                .a("https://www.mangaeden.com/");
        c.c.c.g_2 gsonBuilder = new c.c.c.g_2();
        gsonBuilder.a(WebChapterPages.class, new MangaedenPagesDeserializer());
        retrofit.a(h.x.a.a.a(gsonBuilder.a()));
        retrofit.a(client);
        s retrofitInstance = retrofit.a();
        ChapterApi mangaApi = retrofitInstance.a(ChapterApi.class);

        return new MangaEdenSite(mangaApi, client, source);
    }

    static class MangaedenPagesDeserializer implements k<WebChapterPages> {

        @Override
        public WebChapterPages a(l json, Type typeOfT, j context) {
            try {
                WebChapterPages pages = new WebChapterPages();

                i pageArrays = ((o) json).b("images");
                // A missing "images" key gives an empty page list, not an error.
                if (pageArrays != null) {
                    for (l pageArray : pageArrays) {
                        i details = pageArray.d();
                        final int order = details.get(0).c();
                        final String url = "http://cdn.mangaeden.com/mangasimg/" +
                                details.get(1).h();

                        // Chapter id and source are left null here.
                        final WebChapterPage page = new WebChapterPage(null, null, order, url);
                        pages.getPages().add(page);
                    }
                }

                return pages;

            } catch (p e) {
                // Only this exception type is caught. It is logged and replaced by an empty page
                // set.
                Log.e("MangaedenWebChapterDes", "json parsing error", e);
                return new WebChapterPages();
            }
        }
    }

}
