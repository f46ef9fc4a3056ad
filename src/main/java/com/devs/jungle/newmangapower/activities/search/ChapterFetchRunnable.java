/*
 * Loads the details of one manga on a worker thread through the search activity's site service,
 * then posts a notifier to the given handler. The notifier refreshes the adapter row at the stored
 * index on the handler's thread.
 */
package com.devs.jungle.newmangapower.activities.search;

import android.os.Handler;

import com.devs.jungle.newmangapower.apis.models.WebManga;

class ChapterFetchRunnable implements Runnable {
  final SearchActivity activity;
  final WebManga manga;
  final Handler handler;
  final int index;

  ChapterFetchRunnable(SearchActivity activity, WebManga manga, Handler handler, int index) {
    this.activity = activity;
    this.manga = manga;
    this.handler = handler;
    this.index = index;
  }

  @Override public void run() {
    activity.siteService.fillMangaDetails(manga);
    // The adapter is refreshed through the handler rather than from this worker thread.
    handler.post(new AdapterNotifier(this));
  }

  // Refreshes the loaded item on the main thread
  class AdapterNotifier implements Runnable {

    final ChapterFetchRunnable owner;

    AdapterNotifier(ChapterFetchRunnable owner) {
      this.owner = owner;
    }

    @Override public void run() {
      owner.activity.adapter.notifyItemChanged(index);
    }
  }
}
