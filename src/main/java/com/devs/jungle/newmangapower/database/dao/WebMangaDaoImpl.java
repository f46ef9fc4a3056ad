/*
 * Room data access for WebManga rows, with chapter rows attached for two of the reads. The
 * constructor builds the statement adapters once. insert, insertAll, update, updateAll and upsert
 * each wrap one adapter call, or the parent's logic, in a single transaction. Every observe method
 * returns LiveData from a ComputableLiveData: its compute runs the query on the database's query
 * executor, registers an InvalidationTracker observer on the first run and runs again whenever a
 * watched table changes. The two chapter-bearing observers first read the manga row and put an
 * empty list into an ArrayMap keyed by localMangaId; loadReadChapters then fills that list.
 */
package com.devs.jungle.newmangapower.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.devs.jungle.newmangapower.apis.models.MangaWithReadChapters;
import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.apis.models.WebManga;
import com.devs.jungle.newmangapower.database.converter.EnumConverter;
import com.devs.jungle.newmangapower.database.converter.SourceConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements WebMangaDao with hand-written SQL over the WebManga table. Every statement names its
 * columns explicitly, so a column added to WebManga must be added to the SQL, the bind code and
 * every cursor read below.
 */
public final class WebMangaDaoImpl extends WebMangaDao {
    /**
     * The database that every statement, query, transaction bracket and invalidation tracker in
     * this class goes through.
     */
    private final RoomDatabase __db;
    /**
     * Compiles the INSERT OR IGNORE statement once and binds each WebManga into it. insertAll and
     * insert both use it.
     */
    private final androidx.room.EntityInsertionAdapter<WebManga> __insertionAdapterOfWebManga;
    /**
     * Converts the source value to and from its stored string. It is used for WebManga.source,
     * WebChapter.source and CURRENT_PAGEsource alike, so all three columns hold the same format.
     */
    private final SourceConverter __sourceConverter = new SourceConverter();
    /**
     * Compiles the UPDATE OR ABORT statement keyed by localMangaId. update and updateAll both use
     * it.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<WebManga> __updateAdapterOfWebManga;
    /**
     * Turns the stored strings of downloadState and managerDownloadState back into values through
     * stringToCategory. The literal states in the observe queries are compared against these same
     * stored strings.
     */
    private final EnumConverter __downloadStateConverter = new EnumConverter();

    public WebMangaDaoImpl(RoomDatabase database) {
        // Writes made through these adapters change the tables that the observers below watch,
        // which makes their LiveData recompute.
        __db = database;
        __insertionAdapterOfWebManga = new androidx.room.EntityInsertionAdapter<WebManga>(database) {
            // createQuery and bind must agree: bind fills parameters 1 to 13 in exactly the order
            // in which the column list names them.
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips a row that would break a uniqueness or other constraint
                // instead of failing the statement, so inserting an existing manga leaves the
                // stored row unchanged.
                return "INSERT OR IGNORE INTO `WebManga`(`source`,`mangaId`,`localMangaId`,`mangaCover`,`chapterNumber`,`title`,`author`,`description`,`isDownloaded`,`inDownloading`,`openTimestamp`,`readTimestamp`,`isPreferite`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per entity by insert and insertAndReturnId. All thirteen parameters are
            // bound on every call, so no value carries over from the previous entity.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, WebManga entity) {
                // The converter's result decides the binding, and a null result stores NULL in
                // source.
                String sourceToString = WebMangaDaoImpl.this.__sourceConverter.sourceToString(entity.getSource());
                if (sourceToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, sourceToString);
                }
                // Each nullable String goes through bindNull when it is null, so bindString is
                // never handed a null here.
                if (entity.getMangaId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getMangaId());
                }
                if (entity.getLocalMangaId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLocalMangaId());
                }
                if (entity.getMangaCover() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getMangaCover());
                }
                if (entity.getChapterNumber() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getChapterNumber());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getAuthor());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getDescription());
                }
                // Booleans are stored as 1 or 0. The readers turn any non-zero value back into
                // true.
                statement.bindLong(9, (long) (entity.isDownloaded() ? 1 : 0));
                statement.bindLong(10, (long) (entity.isInDownloading() ? 1 : 0));
                // A null timestamp is bound as NULL rather than 0, so the readTimestamp > 0
                // filters below treat it as never read.
                if (entity.getOpenTimestamp() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getOpenTimestamp());
                }
                if (entity.getReadTimestamp() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getReadTimestamp());
                }
                statement.bindLong(13, (long) (entity.isPreferite() ? 1 : 0));
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<WebManga>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `WebManga` WHERE `localMangaId` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, WebManga entity) {
                if (entity.getLocalMangaId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getLocalMangaId());
                }
            }
        };
        __updateAdapterOfWebManga = new androidx.room.EntityDeletionOrUpdateAdapter<WebManga>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops this statement on a constraint violation. localMangaId is
                // both set and used as the key, so it cannot be changed through update. A WebManga
                // whose localMangaId has no row updates nothing.
                return "UPDATE OR ABORT `WebManga` SET `source` = ?,`mangaId` = ?,`localMangaId` = ?,`mangaCover` = ?,`chapterNumber` = ?,`title` = ?,`author` = ?,`description` = ?,`isDownloaded` = ?,`inDownloading` = ?,`openTimestamp` = ?,`readTimestamp` = ?,`isPreferite` = ? WHERE `localMangaId` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, WebManga entity) {
                // Parameters 1 to 13 are bound exactly as in the insert adapter, so a change to
                // one bind method must be repeated in the other.
                String sourceToString = WebMangaDaoImpl.this.__sourceConverter.sourceToString(entity.getSource());
                if (sourceToString == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, sourceToString);
                }
                if (entity.getMangaId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getMangaId());
                }
                if (entity.getLocalMangaId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLocalMangaId());
                }
                if (entity.getMangaCover() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getMangaCover());
                }
                if (entity.getChapterNumber() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getChapterNumber());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTitle());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getAuthor());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getDescription());
                }
                statement.bindLong(9, (long) (entity.isDownloaded() ? 1 : 0));
                statement.bindLong(10, (long) (entity.isInDownloading() ? 1 : 0));
                if (entity.getOpenTimestamp() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getOpenTimestamp());
                }
                if (entity.getReadTimestamp() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getReadTimestamp());
                }
                statement.bindLong(13, (long) (entity.isPreferite() ? 1 : 0));
                // Parameter 14 is the WHERE key. It is bound from the same getter as parameter 3,
                // so the row is found by the id the entity already carries.
                if (entity.getLocalMangaId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getLocalMangaId());
                }
            }
        };
    }

    /**
     * Fills, in place, the list stored under each localMangaId key with that manga's WebChapter
     * rows. An empty key set runs no query. Keys with no matching chapters keep their lists
     * unchanged.
     */
    private void loadReadChapters(androidx.collection.ArrayMap<String, ArrayList<WebChapter>> _hashMap) {
        // keySet is a view of the map's keys. The direct path binds them in the map's iteration
        // order, so parameter i3 always pairs with the i3-th key.
        Set keySet = _hashMap.keySet();
        ArrayList<WebChapter> _arrayList;
        if (!keySet.isEmpty()) {
            // SQLite limits how many ? parameters one statement may carry, 999 by default, so
            // larger key sets are split. For 2500 keys the recursive calls get 999, 999 and 502
            // keys. Each chunk holds at most 999 keys, so every recursive call takes the direct
            // query path below and never splits again.
            if (_hashMap.size() > 999) {
                // Query in chunks of at most 999 keys
                androidx.collection.ArrayMap _hashMap2 = new androidx.collection.ArrayMap(999);
                // i walks the source map by position, and i2 counts how many keys the current
                // chunk holds.
                int size = _hashMap.size();
                int i = 0;
                int i2 = 0;
                loop1:
                while (true) {
                    if (i < size) {
                        // Rows reach the caller only if each chunk carries the caller's own list
                        // objects as values. The chunk maps are dropped after use, so results must
                        // be added to those shared lists.
                        _hashMap2.put(_hashMap.keyAt(i), _hashMap.valueAt(i));
                        i++;
                        i2++;
                        // A full chunk is queried at once and then replaced by a fresh map, so no
                        // chunk ever holds more than 999 entries.
                        if (i2 == 999) {
                            loadReadChapters(_hashMap2);
                            _hashMap2 = new androidx.collection.ArrayMap(999);
                            i2 = 0;
                        }
                    } else {
                        break loop1;
                    }
                }
                // Handles the last partial chunk. When the size is an exact multiple of 999, i2 is
                // already 0 and nothing more is queried.
                if (i2 > 0) {
                    loadReadChapters(_hashMap2);
                    // Both returns keep the oversized map away from the single-query path below,
                    // whose IN list would exceed the parameter limit.
                    return;
                }
                return;
            }
            StringBuilder builder = androidx.room.util.StringUtil.newStringBuilder();
            builder.append("SELECT `mangaId`,`chapterId`,`localMangaId`,`localChapterId`,`source`,`chapterUrl`,`chapterNumber`,`chapterTitle`,`readTimestamp`,`downloadState`,`managerDownloadState`,`isRead`,`toDelete`,`CURRENT_PAGEsource`,`CURRENT_PAGEchapterId`,`CURRENT_PAGEpageIndex`,`CURRENT_PAGElocalChapterId`,`CURRENT_PAGEpageUrl`,`CURRENT_PAGElocalPageId` FROM `WebChapter` WHERE `localMangaId` IN (");
            // The bind loop below fills indexes 1 through size2, so the IN list must hold exactly
            // size2 placeholders and the count passed next must agree.
            int size2 = keySet.size();
            // Writes size2 question marks separated by commas. For example, 3 keys give IN
            // (?,?,?).
            androidx.room.util.StringUtil.appendPlaceholders(builder, size2);
            builder.append(")");
            // The argument count passed to acquire is size2, matching the placeholders. The +0
            // shows that the statement has no parameters besides the IN list.
            RoomSQLiteQuery m1 = RoomSQLiteQuery.acquire(builder.toString(), size2 + 0);
            Iterator it = keySet.iterator();
            // SQL parameters are numbered from 1, so the counter starts at 1 and has passed size2
            // when the loop ends.
            int i3 = 1;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String str = (String) it.next();
                // A null key is bound as NULL. In SQL, `localMangaId IN (NULL)` matches nothing,
                // so a null key never receives chapters.
                if (str == null) {
                    m1.bindNull(i3);
                } else {
                    m1.bindString(i3, str);
                }
                i3++;
            }
            // The query runs inside whatever transaction the caller holds. Both observe callers
            // invoke this method inside their own beginTransaction bracket.
            Cursor cursor = __db.query(m1);
            try {
                int columnIndex = cursor.getColumnIndex("localMangaId");
                // getColumnIndex returns -1 when the column is absent. In that case no row can be
                // matched to a key and the method adds nothing.
                if (columnIndex != -1) {
                    // Every other column is required: getColumnIndexOrThrow throws
                    // IllegalArgumentException if the SELECT list above loses one of them.
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("mangaId");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("chapterId");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("localChapterId");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("source");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("chapterUrl");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("chapterNumber");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("chapterTitle");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("readTimestamp");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("downloadState");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("managerDownloadState");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("isRead");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("toDelete");
                    int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                    int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                    int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                    int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                    int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                    int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                    // Each row is matched back to its key through localMangaId, so one query can
                    // return rows for several mangas.
                    while (cursor.moveToNext()) {
                        // Skips rows whose localMangaId is NULL and rows whose key has no list in
                        // the map, so only requested mangas are filled.
                        if (!cursor.isNull(columnIndex) && (_arrayList = _hashMap.get(cursor.getString(columnIndex))) != null) {
                            WebChapterPage webChapterPage = null;
                            // The current page is stored as six CURRENT_PAGE-prefixed columns. A
                            // WebChapterPage is built only if at least one of them is non-null, so
                            // a chapter with all six NULL gets a null current page.
                            if (!(cursor.isNull(columnIndexOrThrow14) && cursor.isNull(columnIndexOrThrow15) && cursor.isNull(columnIndexOrThrow16) && cursor.isNull(columnIndexOrThrow17) && cursor.isNull(columnIndexOrThrow18) && cursor.isNull(columnIndexOrThrow19))) {
                                // WebChapterPage takes chapterId, source, pageIndex and pageUrl in
                                // its constructor. Its two local ids are set afterwards.
                                webChapterPage = new WebChapterPage(cursor.getString(columnIndexOrThrow15), __sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow14)), cursor.getInt(columnIndexOrThrow16), cursor.getString(columnIndexOrThrow18));
                                webChapterPage.setLocalChapterId(cursor.getString(columnIndexOrThrow17));
                                webChapterPage.setLocalPageId(cursor.getString(columnIndexOrThrow19));
                            }
                            WebChapter webChapter = new WebChapter();
                            webChapter.setMangaId(cursor.getString(columnIndexOrThrow));
                            webChapter.setChapterId(cursor.getString(columnIndexOrThrow2));
                            webChapter.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                            webChapter.setLocalChapterId(cursor.getString(columnIndexOrThrow4));
                            webChapter.setSource(__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow5)));
                            webChapter.setChapterUrl(cursor.getString(columnIndexOrThrow6));
                            webChapter.setChapterNumber(cursor.getString(columnIndexOrThrow7));
                            webChapter.setChapterTitle(cursor.getString(columnIndexOrThrow8));
                            // The chapter's readTimestamp is read with getLong directly and set
                            // without the isNull check that the WebManga readers use.
                            webChapter.setReadTimestamp(cursor.getLong(columnIndexOrThrow9));
                            // Both download states go through the same converter, so they share
                            // one set of stored strings.
                            webChapter.setDownloadState(__downloadStateConverter.stringToCategory(cursor.getString(columnIndexOrThrow10)));
                            webChapter.setManagerDownloadState(__downloadStateConverter.stringToCategory(cursor.getString(columnIndexOrThrow11)));
                            // isRead and toDelete are integer flags, and any non-zero value
                            // becomes true.
                            webChapter.setRead(cursor.getInt(columnIndexOrThrow12) != 0);
                            webChapter.setToDelete(cursor.getInt(columnIndexOrThrow13) != 0);
                            webChapter.setCurrentPage(webChapterPage);
                            // Rows arrive in the order SQLite returns them. The query has no ORDER
                            // BY, so the order of the list is not fixed.
                            _arrayList.add(webChapter);
                        }
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even when a converter or setter
                // throws partway through the rows.
                cursor.close();
            }
        }
    }

    /**
     * Inserts every manga in one transaction. An empty array commits a transaction that writes
     * nothing.
     */
    @Override
    public void insertAll(WebManga... mangas) {
        // All rows are written between __db.beginTransaction() and __db.endTransaction(). __db.setTransactionSuccessful() is reached only if every
        // insert returns without throwing, and __db.endTransaction() runs on every path.
        __db.beginTransaction();
        try {
            // With OR IGNORE, a duplicate row is skipped without an exception, so the transaction
            // still commits the other rows.
            __insertionAdapterOfWebManga.insert(mangas);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The result is null when no manga has a positive readTimestamp. Otherwise it is a
     * MangaWithReadChapters whose readChapters list holds every WebChapter row that shares its
     * localMangaId; isRead is copied but is not used as a filter.
     */
    @Override
    public LiveData<MangaWithReadChapters> observeAllMangaWithReadChapters() {
        // Emits at most one manga: the one with the largest readTimestamp. Rows with a NULL or
        // non-positive readTimestamp never qualify, because NULL > 0 is not true in SQL.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM webmanga WHERE readTimestamp > 0 ORDER BY readTimestamp DESC LIMIT 1", 0);
        // ComputableLiveData runs compute on the query executor, off the main thread, when the
        // LiveData becomes active and again after each invalidate call.
        return new androidx.lifecycle.ComputableLiveData<MangaWithReadChapters>(__db.getQueryExecutor()) {
            @Override
            protected void finalize() {
                acquire.release();
            }

            // Kept in a field because the tracker holds only a weak reference. Without this strong
            // reference, the observer could be collected and updates would stop.
            private androidx.room.InvalidationTracker.Observer observer2;

            @Override
            protected MangaWithReadChapters compute() {
                // The table observer is created and registered only on the first computation.
                // Without this check, each recompute would add another observer.
                if (observer2 == null) {
                    // Watches both tables because the result mixes the manga row with its
                    // chapters. A change to either one should cause a recompute.
                    observer2 = new androidx.room.InvalidationTracker.Observer("WebChapter", "webmanga") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            // Marks the value stale and schedules compute again on the executor.
                            invalidate();
                        }
                    };
                    // Registration happens inside the first compute, so no table change is tracked
                    // before the LiveData first becomes active. That first compute reads the
                    // current data anyway.
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer2);
                }
                // The manga query and the chapter load both run between __db.beginTransaction() and __db.endTransaction().
                // __db.setTransactionSuccessful() is reached only if both finish without throwing.
                WebMangaDaoImpl.this.__db.beginTransaction();
                try {
                    // Reading the manga and its chapters in one transaction keeps the two
                    // consistent with each other.
                    Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                    // Maps localMangaId to the list that loadReadChapters will fill. With LIMIT 1
                    // it holds at most one entry.
                    androidx.collection.ArrayMap readChaptersMap = new androidx.collection.ArrayMap<>();
                    try {
                        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                        int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                        int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                        int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                        int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                        int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                        MangaWithReadChapters mangaWithReadChapters = null;
                        // When moveToFirst returns false, no row qualified and the result stays
                        // null.
                        if (cursor.moveToFirst()) {
                            // Yields a null manga only when all thirteen selected columns are
                            // NULL. Any non-null column produces a WebManga.
                            WebManga webManga = (cursor.isNull(columnIndexOrThrow) && cursor.isNull(columnIndexOrThrow2) && cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7) && cursor.isNull(columnIndexOrThrow8) && cursor.isNull(columnIndexOrThrow9) && cursor.isNull(columnIndexOrThrow10) && cursor.isNull(columnIndexOrThrow11) && cursor.isNull(columnIndexOrThrow12) && cursor.isNull(columnIndexOrThrow13)) ? null : new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                            // The constructor took mangaId and source. The other eleven columns
                            // are set only on a non-null manga.
                            if (webManga != null) {
                                webManga.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                                webManga.setMangaCover(cursor.getString(columnIndexOrThrow4));
                                webManga.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                                webManga.setTitle(cursor.getString(columnIndexOrThrow6));
                                webManga.setAuthor(cursor.getString(columnIndexOrThrow7));
                                webManga.setDescription(cursor.getString(columnIndexOrThrow8));
                                webManga.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                                webManga.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                                // Timestamps keep NULL as null, while the boolean columns are read
                                // with getInt and compared with 0.
                                webManga.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                                webManga.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                                webManga.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                            }
                            // The wrapper is built even when the manga itself is null.
                            // readChapters stays unset if localMangaId is NULL, because a NULL key
                            // could never be matched.
                            MangaWithReadChapters mangaWithReadChapters2 = new MangaWithReadChapters();
                            // The list is stored in readChaptersMap and attached to the result
                            // before loadReadChapters runs. loadReadChapters then fills this same
                            // list in place. Attaching a copy, or attaching after the load, would
                            // lose the chapters.
                            if (!cursor.isNull(columnIndexOrThrow3)) {
                                String string = cursor.getString(columnIndexOrThrow3);
                                // The map is new for each compute and only one row is handled, so
                                // this lookup always misses and a new list is created.
                                ArrayList arrayList = (ArrayList) readChaptersMap.get(string);
                                if (arrayList == null) {
                                    arrayList = new ArrayList();
                                    readChaptersMap.put(string, arrayList);
                                }
                                mangaWithReadChapters2.setReadChapters(arrayList);
                            }
                            mangaWithReadChapters2.setManga(webManga);
                            mangaWithReadChapters = mangaWithReadChapters2;
                        }
                        // Runs even when the query returned no row. The map is then empty, so no
                        // chapter query is issued.
                        WebMangaDaoImpl.this.loadReadChapters(readChaptersMap);
                        // Success is marked only after the chapter load. If that load fails, the
                        // bracket is left unmarked and endTransaction rolls it back.
                        WebMangaDaoImpl.this.__db.setTransactionSuccessful();
                        cursor.close();
                        return mangaWithReadChapters;
                    } catch (Throwable th) {
                        cursor.close();
                        throw th;
                    }
                } finally {
                    WebMangaDaoImpl.this.__db.endTransaction();
                }
            }
        }.getLiveData();
    }

    /**
     * Single-row counterpart of insertAll. It returns the adapter's result to the caller.
     */
    @Override
    public long insert(WebManga webManga) {
        __db.beginTransaction();
        try {
            // Returns whatever the adapter returns for this single row. No id is derived here.
            long id = __insertionAdapterOfWebManga.insertAndReturnId(webManga);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes every column of the row whose localMangaId matches, so any field left null on the
     * entity overwrites the stored value with NULL.
     */
    @Override
    public void update(WebManga webManga) {
        __db.beginTransaction();
        try {
            // Same bracket as insertAll. __db.setTransactionSuccessful() is skipped if the update throws.
            __updateAdapterOfWebManga.handle(webManga);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the update statement once for each manga inside one transaction, so either all the
     * updates commit or none do.
     */
    @Override
    public void updateAll(WebManga... mangas) {
        __db.beginTransaction();
        try {
            __updateAdapterOfWebManga.handleMultiple(mangas);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsert(WebManga webManga) {
        // The parent's upsert logic runs inside one __db.beginTransaction()/__db.endTransaction() bracket here, and __db.setTransactionSuccessful()
        // is reached only if super.upsert returns normally.
        __db.beginTransaction();
        try {
            super.upsert(webManga);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same compute flow as observeAllMangaWithReadChapters, but the manga is chosen by mangaId
     * instead of by readTimestamp, so it can emit a manga that has never been read.
     */
    @Override
    public LiveData<MangaWithReadChapters> observeMangaWithReadChapters(String str) {
        // mangaId is matched exactly. If several rows share it, only the first returned row is
        // used, and the query sets no order.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM webmanga WHERE mangaId = ?", 1);
        // A null id is bound as NULL. `mangaId = NULL` never matches, so the LiveData emits null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Each call builds a new ComputableLiveData, so every caller gets its own query, observer
        // and recomputes.
        return new androidx.lifecycle.ComputableLiveData<MangaWithReadChapters>(__db.getQueryExecutor()) {
            @Override
            protected void finalize() {
                acquire.release();
            }

            private androidx.room.InvalidationTracker.Observer observer2;

            @Override
            protected MangaWithReadChapters compute() {
                if (observer2 == null) {
                    // Watches WebChapter as well, so any change to a chapter row emits the manga
                    // again with its refreshed chapter list.
                    observer2 = new androidx.room.InvalidationTracker.Observer("WebChapter", "webmanga") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer2);
                }
                // The manga and its chapters are read in one transaction, as in the all-mangas
                // variant.
                WebMangaDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                    androidx.collection.ArrayMap readChaptersMap = new androidx.collection.ArrayMap<>();
                    try {
                        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                        int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                        int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                        int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                        int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                        int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                        MangaWithReadChapters mangaWithReadChapters = null;
                        if (cursor.moveToFirst()) {
                            WebManga webManga = (cursor.isNull(columnIndexOrThrow) && cursor.isNull(columnIndexOrThrow2) && cursor.isNull(columnIndexOrThrow3) && cursor.isNull(columnIndexOrThrow4) && cursor.isNull(columnIndexOrThrow5) && cursor.isNull(columnIndexOrThrow6) && cursor.isNull(columnIndexOrThrow7) && cursor.isNull(columnIndexOrThrow8) && cursor.isNull(columnIndexOrThrow9) && cursor.isNull(columnIndexOrThrow10) && cursor.isNull(columnIndexOrThrow11) && cursor.isNull(columnIndexOrThrow12) && cursor.isNull(columnIndexOrThrow13)) ? null : new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                            if (webManga != null) {
                                webManga.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                                webManga.setMangaCover(cursor.getString(columnIndexOrThrow4));
                                webManga.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                                webManga.setTitle(cursor.getString(columnIndexOrThrow6));
                                webManga.setAuthor(cursor.getString(columnIndexOrThrow7));
                                webManga.setDescription(cursor.getString(columnIndexOrThrow8));
                                webManga.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                                webManga.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                                webManga.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                                webManga.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                                webManga.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                            }
                            MangaWithReadChapters mangaWithReadChapters2 = new MangaWithReadChapters();
                            // A NULL localMangaId leaves readChapters unset and adds no key, so
                            // loadReadChapters then gets an empty map and runs no query.
                            if (!cursor.isNull(columnIndexOrThrow3)) {
                                String string = cursor.getString(columnIndexOrThrow3);
                                ArrayList arrayList = (ArrayList) readChaptersMap.get(string);
                                if (arrayList == null) {
                                    arrayList = new ArrayList();
                                    readChaptersMap.put(string, arrayList);
                                }
                                mangaWithReadChapters2.setReadChapters(arrayList);
                            }
                            mangaWithReadChapters2.setManga(webManga);
                            mangaWithReadChapters = mangaWithReadChapters2;
                        }
                        WebMangaDaoImpl.this.loadReadChapters(readChaptersMap);
                        WebMangaDaoImpl.this.__db.setTransactionSuccessful();
                        cursor.close();
                        return mangaWithReadChapters;
                    } catch (Throwable th) {
                        cursor.close();
                        throw th;
                    }
                } finally {
                    WebMangaDaoImpl.this.__db.endTransaction();
                }
            }
        }.getLiveData();
    }

    @Override
    public LiveData<WebManga> observeManga(String str) {
        // Looks up by localMangaId, not mangaId. A null argument matches no row and the result is
        // null.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM webmanga WHERE localMangaId = ?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        return new androidx.lifecycle.ComputableLiveData<WebManga>(__db.getQueryExecutor()) {
            // Created lazily in compute and kept here so that the weakly held tracker entry stays
            // alive.
            private androidx.room.InvalidationTracker.Observer observer;

            @Override
            protected void finalize() {
                // Returns the pooled query, which holds the bound localMangaId, once this LiveData
                // source is collected.
                acquire.release();
            }

            @Override
            protected WebManga compute() {
                if (observer == null) {
                    // Only the webmanga table is watched, since this query reads nothing else.
                    observer = new androidx.room.InvalidationTracker.Observer("webmanga") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer);
                }
                // Unlike the observers with chapters, this read runs outside any __db.beginTransaction()/__db.endTransaction()
                // bracket.
                Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                try {
                    // Column indexes are looked up by name on each compute, so they follow the
                    // SELECT * column order, whatever it is.
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                    WebManga webManga = null;
                    // No row, or a null argument, yields null. When several rows match, only the
                    // first is used.
                    if (cursor.moveToFirst()) {
                        // There is no all-columns-NULL check here, so any matching row always
                        // yields a non-null WebManga.
                        WebManga webManga2 = new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                        webManga2.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                        webManga2.setMangaCover(cursor.getString(columnIndexOrThrow4));
                        webManga2.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                        webManga2.setTitle(cursor.getString(columnIndexOrThrow6));
                        webManga2.setAuthor(cursor.getString(columnIndexOrThrow7));
                        webManga2.setDescription(cursor.getString(columnIndexOrThrow8));
                        webManga2.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                        webManga2.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                        // The isNull checks keep a missing timestamp as null instead of reading it
                        // as 0.
                        webManga2.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                        webManga2.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        webManga2.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                        webManga = webManga2;
                    }
                    return webManga;
                } finally {
                    cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<WebManga>> observeMangaSummaries() {
        // Favorite status comes from MangaFavoriteInfo.isPreferite, not from the isPreferite
        // column of WebManga. A manga without a MangaFavoriteInfo row is never listed.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT W.* FROM WEBMANGA W JOIN MangaFavoriteInfo P ON W.localMangaId = P.localMangaId AND P.isPreferite = 1", 0);
        // A manga appears once for each matching MangaFavoriteInfo row, since the join does not
        // remove duplicates.
        return new androidx.lifecycle.ComputableLiveData<List<WebManga>>(__db.getQueryExecutor()) {
            @Override
            protected void finalize() {
                acquire.release();
            }

            private androidx.room.InvalidationTracker.Observer observer2;

            @Override
            protected List<WebManga> compute() {
                if (observer2 == null) {
                    // SQLite table names are case-insensitive, so "WEBMANGA" refers to the same
                    // table as WebManga in the other queries.
                    observer2 = new androidx.room.InvalidationTracker.Observer("WEBMANGA", "MangaFavoriteInfo") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer2);
                }
                // Read without a transaction, because a single SELECT reads one consistent state
                // of the database.
                Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                    // Sized from the row count so the list does not grow while rows are added.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Rows are mapped straight into WebManga with no all-NULL check, so every
                        // joined row becomes an object.
                        WebManga webManga = new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                        webManga.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                        webManga.setMangaCover(cursor.getString(columnIndexOrThrow4));
                        webManga.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                        webManga.setTitle(cursor.getString(columnIndexOrThrow6));
                        webManga.setAuthor(cursor.getString(columnIndexOrThrow7));
                        webManga.setDescription(cursor.getString(columnIndexOrThrow8));
                        webManga.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                        webManga.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                        webManga.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                        webManga.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        webManga.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                        arrayList.add(webManga);
                    }
                    // When no rows match, the result is an empty list, never null.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }.getLiveData();
    }

    /**
     * The filter reads only the WEBCHAPTER download states. Neither isPreferite column nor
     * MangaFavoriteInfo plays a part.
     */
    @Override
    public LiveData<List<WebManga>> observeFavoriteMangas() {
        // Lists a manga only if at least one of its chapters has downloadState START_DOWNLOAD,
        // PAUSED or PAGE_DOWNLOADED. These literals must match the strings the download-state
        // converter writes.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT W.* FROM WEBMANGA W  WHERE (SELECT COUNT(*) FROM WEBCHAPTER WHERE localMangaId = W.localMangaId AND (downloadState = 'START_DOWNLOAD' OR downloadState = 'PAUSED' OR downloadState = 'PAGE_DOWNLOADED')) > 0", 0);
        return new androidx.lifecycle.ComputableLiveData<List<WebManga>>(__db.getQueryExecutor()) {
            @Override
            protected void finalize() {
                acquire.release();
            }

            private androidx.room.InvalidationTracker.Observer observer2;

            @Override
            protected List<WebManga> compute() {
                if (observer2 == null) {
                    // WEBCHAPTER is watched too, because a chapter's download state alone can add
                    // a manga to this list or remove it.
                    observer2 = new androidx.room.InvalidationTracker.Observer("WEBMANGA", "WEBCHAPTER") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer2);
                }
                // No ORDER BY is given, so the list comes back in whatever order SQLite returns.
                Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        WebManga webManga = new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                        webManga.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                        webManga.setMangaCover(cursor.getString(columnIndexOrThrow4));
                        webManga.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                        webManga.setTitle(cursor.getString(columnIndexOrThrow6));
                        webManga.setAuthor(cursor.getString(columnIndexOrThrow7));
                        webManga.setDescription(cursor.getString(columnIndexOrThrow8));
                        webManga.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                        webManga.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                        webManga.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                        webManga.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        webManga.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                        arrayList.add(webManga);
                    }
                    // As in observeMangaSummaries, no matching rows gives an empty list.
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }.getLiveData();
    }

    /**
     * A manga that has one DOWNLOADED chapter and another chapter still in progress appears both
     * here and in observeFavoriteMangas.
     */
    @Override
    public LiveData<List<WebManga>> observeMangas() {
        // Lists a manga only if at least one of its chapters has downloadState DOWNLOADED. This
        // literal must match the converter's stored form.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM WebManga M WHERE (SELECT COUNT(*) FROM WEBCHAPTER W WHERE W.localMangaId = M.localMangaId AND W.downloadState = 'DOWNLOADED') > 0", 0);
        return new androidx.lifecycle.ComputableLiveData<List<WebManga>>(__db.getQueryExecutor()) {
            @Override
            protected void finalize() {
                acquire.release();
            }

            private androidx.room.InvalidationTracker.Observer observer2;

            @Override
            protected List<WebManga> compute() {
                if (observer2 == null) {
                    // Watches WEBCHAPTER because a chapter reaching DOWNLOADED can add its manga
                    // to this list without any write to WebManga.
                    observer2 = new androidx.room.InvalidationTracker.Observer("WebManga", "WEBCHAPTER") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer2);
                }
                Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        WebManga webManga = new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                        webManga.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                        webManga.setMangaCover(cursor.getString(columnIndexOrThrow4));
                        webManga.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                        webManga.setTitle(cursor.getString(columnIndexOrThrow6));
                        webManga.setAuthor(cursor.getString(columnIndexOrThrow7));
                        webManga.setDescription(cursor.getString(columnIndexOrThrow8));
                        webManga.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                        webManga.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                        webManga.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                        webManga.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        webManga.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                        arrayList.add(webManga);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }.getLiveData();
    }

    /**
     * Unlike the two chapter-bearing observers, this list carries no chapters and is not read
     * inside a transaction.
     */
    @Override
    public LiveData<List<WebManga>> observeMangaLibrary() {
        // Only mangas with a positive readTimestamp are listed, newest first. A NULL or zero
        // timestamp keeps a manga out of the library.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM WebManga WHERE readTimestamp > 0 ORDER BY readTimestamp DESC", 0);
        return new androidx.lifecycle.ComputableLiveData<List<WebManga>>(__db.getQueryExecutor()) {
            @Override
            protected void finalize() {
                acquire.release();
            }

            private androidx.room.InvalidationTracker.Observer observer2;

            @Override
            protected List<WebManga> compute() {
                if (observer2 == null) {
                    // Only WebManga is watched, since both the filter and the order use its own
                    // readTimestamp column.
                    observer2 = new androidx.room.InvalidationTracker.Observer("WebManga") {
                        @Override
                        public void onInvalidated(Set<String> set) {
                            invalidate();
                        }
                    };
                    WebMangaDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(observer2);
                }
                // DESC puts the most recently read manga first. Mangas with equal readTimestamp
                // come in no defined order.
                Cursor cursor = WebMangaDaoImpl.this.__db.query(acquire);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("source");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("mangaId");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("localMangaId");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("mangaCover");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("chapterNumber");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("title");
                    int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("author");
                    int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("description");
                    int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("isDownloaded");
                    int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("inDownloading");
                    int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("openTimestamp");
                    int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("readTimestamp");
                    int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isPreferite");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // Every row reaching this loop has a positive readTimestamp, so
                    // setReadTimestamp is never given null here.
                    while (cursor.moveToNext()) {
                        WebManga webManga = new WebManga(cursor.getString(columnIndexOrThrow2), WebMangaDaoImpl.this.__sourceConverter.stringToSource(cursor.getString(columnIndexOrThrow)));
                        webManga.setLocalMangaId(cursor.getString(columnIndexOrThrow3));
                        webManga.setMangaCover(cursor.getString(columnIndexOrThrow4));
                        webManga.setChapterNumber(cursor.getString(columnIndexOrThrow5));
                        webManga.setTitle(cursor.getString(columnIndexOrThrow6));
                        webManga.setAuthor(cursor.getString(columnIndexOrThrow7));
                        webManga.setDescription(cursor.getString(columnIndexOrThrow8));
                        webManga.setDownloaded(cursor.getInt(columnIndexOrThrow9) != 0);
                        webManga.setInDownloading(cursor.getInt(columnIndexOrThrow10) != 0);
                        webManga.setOpenTimestamp(cursor.isNull(columnIndexOrThrow11) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow11)));
                        webManga.setReadTimestamp(cursor.isNull(columnIndexOrThrow12) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow12)));
                        webManga.setPreferite(cursor.getInt(columnIndexOrThrow13) != 0);
                        arrayList.add(webManga);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        }.getLiveData();
    }
}
