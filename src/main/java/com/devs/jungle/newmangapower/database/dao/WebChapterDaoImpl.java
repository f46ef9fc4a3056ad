/*
 * Stores and reads rows of the WebChapter table through Room, flattening each chapter's optional
 * current page into six CURRENT_PAGE-prefixed columns and rebuilding it on read. Each write method
 * binds values into a reusable statement and runs inside a transaction it opens itself. Read
 * methods either return a list at once or wrap a query in ComputableLiveData, which runs the query
 * again whenever an observed table changes. Download state columns hold the converter's string
 * form, and most filters compare them with fixed strings such as 'DOWNLOADED' or
 * 'PAGE_DOWNLOADED'. One query also gathers LocalChapterPage rows into per-chapter lists, querying
 * them in batches sized to the bind parameter limit.
 */
package com.devs.jungle.newmangapower.database.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.devs.jungle.newmangapower.apis.models.WebChapter;
import com.devs.jungle.newmangapower.apis.models.WebChapterPage;
import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.database.chapter.ChapterSnapshot;
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.database.converter.EnumConverter;
import com.devs.jungle.newmangapower.database.converter.SourceConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the abstract WebChapterDao against one RoomDatabase. Each instance holds its own
 * statement wrappers and converter instances, and every method works through the database handle
 * given to the constructor.
 */
@SuppressWarnings("unchecked")
public final class WebChapterDaoImpl extends WebChapterDao {
    /**
     * Database handle used by every method; it supplies transactions, cursors, the query executor
     * that LiveData results run on, and the invalidation tracker that tells them to run again.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole WebChapter rows with INSERT OR IGNORE; insert and insertAll both go through it,
     * so both share its conflict behaviour.
     */
    private final EntityInsertionAdapter<WebChapter> __insertionAdapterOfWebChapter;

    /**
     * Converts MangaSource to and from its stored string, both for the chapter's own source column
     * and for the CURRENT_PAGEsource column of the embedded page.
     */
    private final SourceConverter __sourceConverter = new SourceConverter();

    /**
     * One converter handles downloadState and managerDownloadState on write and read, and page
     * states in attachPages. Because both chapter columns use the same string form, the fixed
     * strings in the SQL filters must match that form for rows to be found.
     */
    private final EnumConverter __downloadStateConverter = new EnumConverter();

    /**
     * Rewrites all nineteen columns of the row whose localChapterId equals the entity's; update
     * and updateAll both go through it.
     */
    private final EntityDeletionOrUpdateAdapter<WebChapter> __updateAdapterOfWebChapter;

    /**
     * Sets managerDownloadState on every row whose downloadState is PAGE_DOWNLOADED or
     * START_DOWNLOAD; deleteCategory binds and runs it.
     */
    private final SharedSQLiteStatement __allManagerStateUpdate;

    /**
     * Sets managerDownloadState on the row that matches one localChapterId;
     * removeCategoryFromChapter binds and runs it.
     */
    private final SharedSQLiteStatement __managerStateByChapter;

    /**
     * Sets downloadState on the row that matches one localChapterId; addCategoryToChapter binds
     * and runs it.
     */
    private final SharedSQLiteStatement __downloadStateByChapter;

    /**
     * Sets downloadState on the rows of one manga, limited to rows that are DOWNLOADED at that
     * moment; unlinkCategoryFromChapter binds and runs it.
     */
    private final SharedSQLiteStatement __downloadStateByMangaStatement;

    /**
     * Creates each statement wrapper once for the life of this object. A wrapper asks for its SQL
     * through createQuery only when it is first acquired, and it then keeps the compiled statement
     * for reuse.
     */
    public WebChapterDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWebChapter = new EntityInsertionAdapter<WebChapter>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that breaks a uniqueness constraint, such as a key already
                // present, is skipped without an error instead of replacing the stored row. The
                // nineteen placeholders follow the column list in order, and bind below must fill
                // them index by index in that same order.
                return "INSERT OR IGNORE INTO `WebChapter`(`mangaId`,`chapterId`,`localMangaId`,`localChapterId`,`source`,`chapterUrl`,`chapterNumber`,`chapterTitle`,`readTimestamp`,`downloadState`,`managerDownloadState`,`isRead`,`toDelete`,`CURRENT_PAGEsource`,`CURRENT_PAGEchapterId`,`CURRENT_PAGEpageIndex`,`CURRENT_PAGElocalChapterId`,`CURRENT_PAGEpageUrl`,`CURRENT_PAGElocalPageId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebChapter value) {
                // Each nullable string column follows one pattern: a null value becomes SQL NULL
                // through bindNull, because Android's bindString does not accept null.
                if (value.getMangaId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMangaId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChapterId());
                }
                if (value.getLocalMangaId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLocalMangaId());
                }
                if (value.getLocalChapterId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLocalChapterId());
                }
                // The source enum goes through the converter first, and the converter's result,
                // not the enum itself, decides whether NULL or a string is bound.
                final String _tmp = __sourceConverter.sourceToString(value.getSource());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                if (value.getChapterUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterUrl());
                }
                if (value.getChapterNumber() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChapterNumber());
                }
                if (value.getChapterTitle() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChapterTitle());
                }
                // readTimestamp comes from a primitive getter and is bound as a long, so this
                // adapter never writes NULL here. A stored 0 later fails the readTimestamp > 0
                // filter in observeChapterById, so such a chapter is never reported as the latest
                // read one.
                stmt.bindLong(9, value.getReadTimestamp());
                // Both state columns use categoryToString. The queries in this class compare these
                // columns with literal strings, so a chapter only shows up in a filtered result
                // when the converter's output equals one of those literals.
                final String _tmp_1 = __downloadStateConverter.categoryToString(value.getDownloadState());
                if (_tmp_1 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_1);
                }
                final String _tmp_2 = __downloadStateConverter.categoryToString(value.getManagerDownloadState());
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_2);
                }
                // Booleans are stored as 1 or 0. Readers turn the stored integer back with != 0,
                // so any non-zero value reads as true.
                final int _tmp_3 = value.isRead() ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4 = value.isToDelete() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                // The current page is written into columns 14 to 19. When a page is present,
                // pageIndex is always bound as a number even if all five string fields are null,
                // so the read side still rebuilds a page object rather than null in that case.
                final WebChapterPage _tmpCurrentPage = value.getCurrentPage();
                if (_tmpCurrentPage != null) {
                    final String _tmp_5 = __sourceConverter.sourceToString(_tmpCurrentPage.getSource());
                    if (_tmp_5 == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmp_5);
                    }
                    if (_tmpCurrentPage.getChapterId() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpCurrentPage.getChapterId());
                    }
                    // Unlike the other five page columns, pageIndex comes from an int getter and
                    // is never NULL when a page exists.
                    stmt.bindLong(16, _tmpCurrentPage.getPageIndex());
                    if (_tmpCurrentPage.getLocalChapterId() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpCurrentPage.getLocalChapterId());
                    }
                    if (_tmpCurrentPage.getPageUrl() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpCurrentPage.getPageUrl());
                    }
                    if (_tmpCurrentPage.getLocalPageId() == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindString(19, _tmpCurrentPage.getLocalPageId());
                    }
                } else {
                    // A missing page writes NULL into all six page columns. Readers check for
                    // exactly this all-NULL pattern to give back a null current page, so a null
                    // page survives the round trip as null.
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<WebChapter>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `WebChapter` WHERE `localChapterId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebChapter value) {
                if (value.getLocalChapterId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLocalChapterId());
                }
            }
        };
        this.__updateAdapterOfWebChapter = new EntityDeletionOrUpdateAdapter<WebChapter>(__db) {
            @Override
            public String createQuery() {
                // The row key is the twentieth parameter, bound from the same entity, so the row
                // is found by its current localChapterId and column 4 is written back with that
                // same value. OR ABORT makes a constraint violation fail the statement with an
                // exception.
                return "UPDATE OR ABORT `WebChapter` SET `mangaId` = ?,`chapterId` = ?,`localMangaId` = ?,`localChapterId` = ?,`source` = ?,`chapterUrl` = ?,`chapterNumber` = ?,`chapterTitle` = ?,`readTimestamp` = ?,`downloadState` = ?,`managerDownloadState` = ?,`isRead` = ?,`toDelete` = ?,`CURRENT_PAGEsource` = ?,`CURRENT_PAGEchapterId` = ?,`CURRENT_PAGEpageIndex` = ?,`CURRENT_PAGElocalChapterId` = ?,`CURRENT_PAGEpageUrl` = ?,`CURRENT_PAGElocalPageId` = ? WHERE `localChapterId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WebChapter value) {
                // Parameters 1 to 19 are bound exactly as in the insertion adapter; when a column
                // is added, both bind methods and both column lists must change together or values
                // land in the wrong columns.
                if (value.getMangaId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMangaId());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getChapterId());
                }
                if (value.getLocalMangaId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLocalMangaId());
                }
                if (value.getLocalChapterId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLocalChapterId());
                }
                final String _tmp = __sourceConverter.sourceToString(value.getSource());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                if (value.getChapterUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterUrl());
                }
                if (value.getChapterNumber() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChapterNumber());
                }
                if (value.getChapterTitle() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getChapterTitle());
                }
                stmt.bindLong(9, value.getReadTimestamp());
                final String _tmp_1 = __downloadStateConverter.categoryToString(value.getDownloadState());
                if (_tmp_1 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_1);
                }
                final String _tmp_2 = __downloadStateConverter.categoryToString(value.getManagerDownloadState());
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_2);
                }
                final int _tmp_3 = value.isRead() ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4 = value.isToDelete() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                final WebChapterPage _tmpCurrentPage = value.getCurrentPage();
                if (_tmpCurrentPage != null) {
                    final String _tmp_5 = __sourceConverter.sourceToString(_tmpCurrentPage.getSource());
                    if (_tmp_5 == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmp_5);
                    }
                    if (_tmpCurrentPage.getChapterId() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpCurrentPage.getChapterId());
                    }
                    stmt.bindLong(16, _tmpCurrentPage.getPageIndex());
                    if (_tmpCurrentPage.getLocalChapterId() == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpCurrentPage.getLocalChapterId());
                    }
                    if (_tmpCurrentPage.getPageUrl() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpCurrentPage.getPageUrl());
                    }
                    if (_tmpCurrentPage.getLocalPageId() == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindString(19, _tmpCurrentPage.getLocalPageId());
                    }
                } else {
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                }
                // A null localChapterId binds NULL to the WHERE clause; a comparison with NULL is
                // never true, so no row changes and the update quietly does nothing.
                if (value.getLocalChapterId() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLocalChapterId());
                }
            }
        };
        this.__allManagerStateUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The two downloadState strings are fixed in the SQL, so the only parameter is the
                // new managerDownloadState, and every matching row in the whole table changes in
                // one statement.
                final String _query = "UPDATE WEBCHAPTER SET managerDownloadState = ? WHERE (downloadState = 'PAGE_DOWNLOADED' OR downloadState = 'START_DOWNLOAD')";
                return _query;
            }
        };
        this.__managerStateByChapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only one row is meant to match here, selected by localChapterId; binding NULL as
                // the key matches no row.
                final String _query = "UPDATE WEBCHAPTER SET managerDownloadState = ? WHERE localChapterId = ?";
                return _query;
            }
        };
        this.__downloadStateByChapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same shape as the statement above but writes downloadState, the column the read
                // queries filter on, so a change made here can move a chapter into or out of their
                // results.
                final String _query = "UPDATE WEBCHAPTER SET downloadState = ? WHERE localChapterId = ?";
                return _query;
            }
        };
        this.__downloadStateByMangaStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The extra downloadState = 'DOWNLOADED' test narrows the update: if a manga has
                // three DOWNLOADED chapters and one ENQUEUED, only the three receive the new state
                // and the ENQUEUED one keeps its value.
                final String _query = "UPDATE WEBCHAPTER SET downloadState = ? WHERE localMangaId = ? AND downloadState = 'DOWNLOADED'";
                return _query;
            }
        };
    }

    /**
     * Takes a localMangaId and yields that manga's most recently read chapter: rows with
     * readTimestamp above zero, highest timestamp first, at most one row. The LiveData emits null
     * while the manga has no chapter with a positive timestamp.
     */
    @Override
    public LiveData<WebChapter> observeChapterById(final String localMangaId) {
        final String _sql = "SELECT * FROM webchapter WHERE readTimestamp > 0 AND localMangaId = ? ORDER BY readTimestamp DESC LIMIT 1";
        // The statement comes from Room's shared query pool and is bound only once, here. Every
        // later recompute runs it again with the same bound values, and finalize returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null localMangaId binds NULL, and localMangaId = NULL is never true, so the LiveData
        // then always emits null.
        if (localMangaId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localMangaId);
        }
        // ComputableLiveData runs compute on the database's query executor, not on the caller's
        // thread, and only while the LiveData is active and has been marked invalid.
        return new ComputableLiveData<WebChapter>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected WebChapter compute() {
                // The observer is registered lazily on the first compute, so creating the LiveData
                // alone leaves the invalidation tracker untouched.
                if (_observer == null) {
                    // Any write to the webchapter table, not only to rows of this manga, calls
                    // invalidate and makes the query run again.
                    _observer = new InvalidationTracker.Observer("webchapter") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Room's tracker keeps only a weak reference to this observer; the observer
                    // stays alive through the _observer field, so it goes away once this
                    // ComputableLiveData is unreachable.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final WebChapter _result;
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name on every run; getColumnIndexOrThrow
                    // throws if the table lacks a column instead of reading the wrong one.
                    final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
                    final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
                    final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
                    final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
                    final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
                    final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
                    final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
                    final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
                    final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                    final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                    final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                    final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                    final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                    final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                    // moveToFirst is false for an empty result, which leads to the null branch
                    // below.
                    if (_cursor.moveToFirst()) {
                        final WebChapterPage _tmpCurrentPage;
                        // The current page counts as absent only when all six of its columns are
                        // NULL, the pattern the adapters write for a null page. Any single
                        // non-NULL column yields a page object, with null strings for the others.
                        if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                            _tmpCurrentPage = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                            final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                            final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                            final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                            final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                            // The constructor takes chapterId, source, pageIndex and pageUrl; the
                            // two local ids are filled in afterwards through setters.
                            _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                            _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                            _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                        }
                        _result = new WebChapter();
                        _result.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                        _result.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                        _result.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                        _result.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                        // The stored source string goes back through the same converter that wrote
                        // it, so the mapping must stay symmetric for values to round-trip.
                        _result.setSource(__sourceConverter.stringToSource(_tmp_2));
                        _result.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                        _result.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                        _result.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                        _result.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                        _result.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                        final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                        _result.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                        final boolean _tmpIsRead;
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                        // Any non-zero stored value reads as true, matching the 1 or 0 that the
                        // adapters write.
                        _tmpIsRead = _tmp_5 != 0;
                        _result.setRead(_tmpIsRead);
                        final boolean _tmpToDelete;
                        final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                        _tmpToDelete = _tmp_6 != 0;
                        _result.setToDelete(_tmpToDelete);
                        _result.setCurrentPage(_tmpCurrentPage);
                    } else {
                        _result = null;
                    }
                } finally {
                    // The cursor is closed in finally, so an exception from a converter or setter
                    // does not leave it open.
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                // Runs when this object is garbage-collected; the statement cannot be released
                // sooner because every recompute reuses it.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void upsert(final WebChapter chapter) {
        // Everything super.upsert writes commits together or not at all. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls back.
        __db.beginTransaction();
        try {
            super.upsert(chapter);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handle rewrites the row whose localChapterId matches this chapter, and the affected row
     * count it returns is dropped here.
     */
    @Override
    public void update(final WebChapter chapter) {
        __db.beginTransaction();
        try {
            // An exception from the OR ABORT update skips setTransactionSuccessful, so
            // endTransaction rolls the transaction back.
            __updateAdapterOfWebChapter.handle(chapter);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Every chapter goes in within one transaction, so an exception part-way leaves none of the
     * batch inserted. Rows skipped by OR IGNORE do not raise an exception and so do not roll back
     * the others; an empty array inserts nothing.
     */
    @Override
    public void insertAll(final WebChapter... chapters) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfWebChapter.insert(chapters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<WebChapter>> observeLatestChapters() {
        // Lists chapters whose downloadState is START_DOWNLOAD, sorted on chapterNumber
        // descending. There are no placeholders, so the statement is acquired with an argument
        // count of zero.
        final String _sql = "SELECT * FROM webchapter WHERE downloadState = 'START_DOWNLOAD' ORDER BY chapterNumber DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<WebChapter>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WebChapter> compute() {
                if (_observer == null) {
                    // The whole list is recomputed on any write to webchapter, including writes to
                    // rows outside this filter.
                    _observer = new InvalidationTracker.Observer("webchapter") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final List<WebChapter> _result;
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
                    final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
                    final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
                    final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
                    final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
                    final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
                    final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
                    final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
                    final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                    final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                    final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                    final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                    final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                    final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                    // The list is sized from the row count; it is empty, never null, when no row
                    // matches.
                    _result = new ArrayList<WebChapter>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WebChapter _item;
                        final WebChapterPage _tmpCurrentPage;
                        // Same all-NULL rule as the single-chapter read: only six NULL page
                        // columns give a null current page.
                        if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                            _tmpCurrentPage = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                            final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                            final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                            final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                            final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                            _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                            _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                            _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                        }
                        _item = new WebChapter();
                        _item.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                        _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                        _item.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                        _item.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(__sourceConverter.stringToSource(_tmp_2));
                        _item.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                        _item.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                        _item.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                        _item.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                        _item.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                        final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                        _item.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                        final boolean _tmpIsRead;
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_5 != 0;
                        _item.setRead(_tmpIsRead);
                        final boolean _tmpToDelete;
                        final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                        _tmpToDelete = _tmp_6 != 0;
                        _item.setToDelete(_tmpToDelete);
                        _item.setCurrentPage(_tmpCurrentPage);
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Writes the given state into managerDownloadState of one chapter. The statement is acquired
     * before the transaction opens and released in finally after it ends, so every path returns
     * it.
     */
    @Override
    public void removeCategoryFromChapter(final DownloadState category,
            final String localChapterId) {
        // acquire hands out the cached compiled statement when no other caller holds it and a
        // fresh one otherwise; each acquire has to be paired with a release.
        final SupportSQLiteStatement _stmt = __managerStateByChapter.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Whatever the converter returns for the category decides the value: a null result is
            // stored as NULL.
            final String _tmp = __downloadStateConverter.categoryToString(category);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex = 2;
            // A null localChapterId matches no row, so the call changes nothing yet still commits.
            if (localChapterId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, localChapterId);
            }
            // The affected row count is dropped, so callers cannot tell whether a chapter was
            // actually found.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __managerStateByChapter.release(_stmt);
        }
    }

    /**
     * handleMultiple runs the update once per chapter inside one transaction, so an exception on
     * any chapter also rolls back the chapters updated before it.
     */
    @Override
    public void updateAll(final WebChapter... chapters) {
        __db.beginTransaction();
        try {
            __updateAdapterOfWebChapter.handleMultiple(chapters);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the row id from insertAndReturnId; when OR IGNORE skips the row, Android's
     * executeInsert reports -1. The id is kept in a local, setTransactionSuccessful runs, and
     * endTransaction in finally commits before the method returns.
     */
    @Override
    public long insert(final WebChapter chapter) {
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfWebChapter.insertAndReturnId(chapter);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The superclass method does the work; wrapping it here makes whatever it writes commit
     * together or roll back together.
     */
    @Override
    public void removeCategoryFromChapters(final DownloadState category,
            final String... localChapterId) {
        __db.beginTransaction();
        try {
            super.removeCategoryFromChapters(category, localChapterId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same wrapping as removeCategoryFromChapters: the superclass method's writes share one
     * transaction and are undone together if it throws.
     */
    @Override
    public void addCategoryToChapters(final DownloadState category, final String... localChapterId) {
        __db.beginTransaction();
        try {
            super.addCategoryToChapters(category, localChapterId);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes downloadState for the chapters of one manga that are DOWNLOADED, leaving chapters in
     * any other state alone.
     */
    @Override
    public void unlinkCategoryFromChapter(final DownloadState category,
            final String localMangaId) {
        final SupportSQLiteStatement _stmt = __downloadStateByMangaStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final String _tmp = __downloadStateConverter.categoryToString(category);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex = 2;
            // A null localMangaId matches no row, so nothing changes.
            if (localMangaId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, localMangaId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __downloadStateByMangaStatement.release(_stmt);
        }
    }

    /**
     * Sets managerDownloadState on every row in PAGE_DOWNLOADED or START_DOWNLOAD state across all
     * manga; only the new value is bound because the filter is fixed in the SQL.
     */
    @Override
    public void deleteCategory(final DownloadState category) {
        final SupportSQLiteStatement _stmt = __allManagerStateUpdate.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final String _tmp = __downloadStateConverter.categoryToString(category);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            // A single statement changes all matching rows, so within the transaction they change
            // together.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __allManagerStateUpdate.release(_stmt);
        }
    }

    /**
     * Lists chapters in any of three states: START_DOWNLOAD, ENQUEUED or PAGE_DOWNLOADED. There is
     * no ORDER BY, so the row order is whatever SQLite returns.
     */
    @Override
    public LiveData<List<WebChapter>> observeChapterSummaries() {
        final String _sql = "SELECT * FROM webchapter WHERE downloadState = 'START_DOWNLOAD' OR downloadState = 'ENQUEUED' OR downloadState = 'PAGE_DOWNLOADED'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<WebChapter>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WebChapter> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("webchapter") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final List<WebChapter> _result;
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
                    final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
                    final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
                    final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
                    final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
                    final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
                    final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
                    final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
                    final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                    final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                    final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                    final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                    final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                    final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                    // Empty, never null, when no chapter is in one of the three states.
                    _result = new ArrayList<WebChapter>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WebChapter _item;
                        final WebChapterPage _tmpCurrentPage;
                        if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                            _tmpCurrentPage = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                            final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                            final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                            final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                            final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                            _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                            _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                            _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                        }
                        _item = new WebChapter();
                        _item.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                        _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                        _item.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                        _item.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(__sourceConverter.stringToSource(_tmp_2));
                        _item.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                        _item.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                        _item.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                        _item.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                        _item.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                        final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                        _item.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                        final boolean _tmpIsRead;
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_5 != 0;
                        _item.setRead(_tmpIsRead);
                        final boolean _tmpToDelete;
                        final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                        _tmpToDelete = _tmp_6 != 0;
                        _item.setToDelete(_tmpToDelete);
                        _item.setCurrentPage(_tmpCurrentPage);
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Lists one manga's chapters whose downloadState is DOWNLOADED; a null localMangaId matches
     * nothing and the list stays empty.
     */
    @Override
    public LiveData<List<WebChapter>> observeChaptersByManga(final String localMangaId) {
        final String _sql = "SELECT * FROM webchapter WHERE downloadState = 'DOWNLOADED' AND localMangaId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The key is bound once here and reused by every recompute, so the LiveData follows only
        // this one manga for its whole life.
        if (localMangaId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localMangaId);
        }
        return new ComputableLiveData<List<WebChapter>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WebChapter> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("webchapter") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final List<WebChapter> _result;
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
                    final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
                    final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
                    final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
                    final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
                    final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
                    final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
                    final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
                    final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                    final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                    final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                    final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                    final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                    final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                    _result = new ArrayList<WebChapter>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WebChapter _item;
                        final WebChapterPage _tmpCurrentPage;
                        if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                            _tmpCurrentPage = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                            final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                            final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                            final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                            final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                            _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                            _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                            _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                        }
                        _item = new WebChapter();
                        _item.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                        _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                        _item.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                        _item.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(__sourceConverter.stringToSource(_tmp_2));
                        _item.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                        _item.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                        _item.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                        _item.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                        _item.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                        final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                        _item.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                        final boolean _tmpIsRead;
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_5 != 0;
                        _item.setRead(_tmpIsRead);
                        final boolean _tmpToDelete;
                        final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                        _tmpToDelete = _tmp_6 != 0;
                        _item.setToDelete(_tmpToDelete);
                        _item.setCurrentPage(_tmpCurrentPage);
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Writes downloadState, unlike removeCategoryFromChapter, which writes managerDownloadState
     * through a statement of the same shape.
     */
    @Override
    public void addCategoryToChapter(final DownloadState category, final String localChapterId) {
        final SupportSQLiteStatement _stmt = __downloadStateByChapter.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final String _tmp = __downloadStateConverter.categoryToString(category);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _tmp);
            }
            _argIndex = 2;
            // A null localChapterId matches no row, so the call changes nothing.
            if (localChapterId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, localChapterId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __downloadStateByChapter.release(_stmt);
        }
    }

    /**
     * Runs at once on the calling thread and returns chapters whose downloadState is DELETED; the
     * result is a plain list and does not follow later table changes.
     */
    @Override
    public List<WebChapter> getChaptersSnapshot() {
        final String _sql = "SELECT * FROM webchapter WHERE downloadState = 'DELETED'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
            final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
            final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
            final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
            final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
            final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
            final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
            final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
            final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
            final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
            final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
            final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
            final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
            // Empty, never null, when no row is DELETED.
            final List<WebChapter> _result = new ArrayList<WebChapter>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WebChapter _item;
                final WebChapterPage _tmpCurrentPage;
                if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                    _tmpCurrentPage = null;
                } else {
                    final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                    final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                    final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                    final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                    final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                    _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                    _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                    _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                }
                _item = new WebChapter();
                _item.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                _item.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                _item.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                _item.setSource(__sourceConverter.stringToSource(_tmp_2));
                _item.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                _item.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                _item.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                _item.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                _item.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                _item.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                final boolean _tmpIsRead;
                final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                _tmpIsRead = _tmp_5 != 0;
                _item.setRead(_tmpIsRead);
                final boolean _tmpToDelete;
                final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                _tmpToDelete = _tmp_6 != 0;
                _item.setToDelete(_tmpToDelete);
                _item.setCurrentPage(_tmpCurrentPage);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The statement is used only once, so it goes back to the pool right after the cursor
            // closes rather than through a finalize.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists chapters whose pages have all finished: the chapter row must be PAGE_DOWNLOADED and
     * its LocalChapterPage rows must meet the two counts in the SQL.
     */
    @Override
    public LiveData<List<WebChapter>> observeChapters() {
        // A chapter passes when none of its page rows is ENQUEUED and at least one is DOWNLOADED.
        // Pages DOWNLOADED, DOWNLOADED, ENQUEUED fail the first count; once the third becomes
        // DOWNLOADED, both counts pass. A chapter with no page rows fails the second count.
        final String _sql = "SELECT * FROM webchapter W  WHERE W.downloadState = 'PAGE_DOWNLOADED' AND  (SELECT COUNT(*) FROM localchapterpage L  WHERE W.localChapterId = L.localChapterId AND L.downloadState = 'ENQUEUED') = 0 AND (SELECT COUNT(*) FROM localchapterpage L  WHERE W.localChapterId = L.localChapterId AND L.downloadState = 'DOWNLOADED') > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<WebChapter>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<WebChapter> compute() {
                if (_observer == null) {
                    // Watches localchapterpage too, because a change to page rows alone can change
                    // which chapters pass the subqueries.
                    _observer = new InvalidationTracker.Observer("webchapter", "localchapterpage") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final List<WebChapter> _result;
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
                    final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
                    final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
                    final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
                    final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
                    final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
                    final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
                    final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
                    final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                    final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
                    final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                    final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                    final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                    final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                    final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                    final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                    _result = new ArrayList<WebChapter>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final WebChapter _item;
                        final WebChapterPage _tmpCurrentPage;
                        if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                            _tmpCurrentPage = null;
                        } else {
                            final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                            final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                            final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                            final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                            final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                            _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                            _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                            _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                        }
                        _item = new WebChapter();
                        _item.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                        _item.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                        _item.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                        _item.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(__sourceConverter.stringToSource(_tmp_2));
                        _item.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                        _item.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                        _item.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                        _item.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                        final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                        _item.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                        final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                        _item.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                        final boolean _tmpIsRead;
                        final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                        _tmpIsRead = _tmp_5 != 0;
                        _item.setRead(_tmpIsRead);
                        final boolean _tmpToDelete;
                        final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                        _tmpToDelete = _tmp_6 != 0;
                        _item.setToDelete(_tmpToDelete);
                        _item.setCurrentPage(_tmpCurrentPage);
                        _result.add(_item);
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Yields only the downloadState of one chapter; the LiveData emits null when no row matches
     * the localChapterId.
     */
    @Override
    public LiveData<DownloadState> getCategoryForChapter(final String localChapterId) {
        final String _sql = "SELECT downloadState FROM WEBCHAPTER WHERE localChapterId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (localChapterId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localChapterId);
        }
        return new ComputableLiveData<DownloadState>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected DownloadState compute() {
                if (_observer == null) {
                    // The observer names the table in upper case, the way this query's SQL does.
                    _observer = new InvalidationTracker.Observer("WEBCHAPTER") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final DownloadState _result;
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Only the first row is read; if several rows share the localChapterId, the
                    // first one SQLite returns wins.
                    if (_cursor.moveToFirst()) {
                        // Column index 0 is safe because the query selects just that one column.
                        final String _tmp = _cursor.getString(0);
                        _result = __downloadStateConverter.stringToCategory(_tmp);
                    } else {
                        _result = null;
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Fills lists in place: for each map key, a localChapterId, it appends one DownloadablePage
     * per matching LocalChapterPage row to that key's list. It returns nothing, so callers see the
     * result only through lists they already hold.
     */
    private void attachPages(androidx.collection.ArrayMap<String, ArrayList<DownloadablePage>> _map) {
        Set<String> __mapKeySet = _map.keySet();
        // An empty map returns at once, so no query with an empty IN list is built.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Split large key sets into chunks that fit the bind parameter limit.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // Each chunk map holds the same list objects as the outer map, so pages added in the
            // recursive calls land in the lists the caller handed out. With Room's limit of 999,
            // 2100 keys lead to calls with 999, 999 and finally 102 keys.
            androidx.collection.ArrayMap<String, ArrayList<DownloadablePage>> _tmpInnerMap = new androidx.collection.ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A full chunk is queried at once, and the counter starts again at zero for a new
                // chunk.
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    attachPages(_tmpInnerMap);
                    _tmpInnerMap = new androidx.collection.ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the leftover keys that did not fill a whole chunk; when the key count divides
            // evenly, there are none and no call is made.
            if (_tmpIndex > 0) {
                attachPages(_tmpInnerMap);
            }
            // Returning here keeps the oversized full map from also being queried below, where its
            // key count would exceed the limit.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `localPath`,`downloadState`,`source`,`chapterId`,`pageIndex`,`localChapterId`,`pageUrl`,`localPageId` FROM `LocalChapterPage` WHERE `localChapterId` IN (");
        final int _inputSize = __mapKeySet.size();
        // appendPlaceholders writes one ? per key, separated by commas: three keys give IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound in key-set order, one per placeholder; a null key binds NULL, which never
        // matches inside an IN list.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_stmt);
        try {
            // If the result has no localChapterId column, the method returns at once and leaves
            // every list unchanged.
            final int _itemKeyIndex = _cursor.getColumnIndex("localChapterId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
            final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
            final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
            final int _cursorIndexOfPageUrl = _cursor.getColumnIndexOrThrow("pageUrl");
            final int _cursorIndexOfLocalPageId = _cursor.getColumnIndexOrThrow("localPageId");
            while (_cursor.moveToNext()) {
                // A row with a NULL key cannot be tied to any list and is skipped.
                if (_cursor.isNull(_itemKeyIndex)) {
                    continue;
                }
                final String _tmpKey = _cursor.getString(_itemKeyIndex);
                // Rows find their list by key lookup, so the order in which SQLite returns page
                // rows does not matter; a row whose key has no entry is dropped.
                final ArrayList<DownloadablePage> _tmpPages = _map.get(_tmpKey);
                if (_tmpPages != null) {
                    final String _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                    final String _tmp_1 = _cursor.getString(_cursorIndexOfSource);
                    final MangaSource _tmpSource = __sourceConverter.stringToSource(_tmp_1);
                    final String _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                    final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                    final String _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
                    final DownloadablePage _item_1;
                    // The page is built from its columns; its status uses stringToDownloadState,
                    // not the stringToCategory used for chapter states.
                    _item_1 = new DownloadablePage(_tmpChapterId, _tmpSource, _tmpPageIndex, _tmpPageUrl, _tmpLocalPath);
                    final String _tmp = _cursor.getString(_cursorIndexOfDownloadState);
                    _item_1.setStatus(__downloadStateConverter.stringToDownloadState(_tmp));
                    _item_1.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                    _item_1.setLocalPageId(_cursor.getString(_cursorIndexOfLocalPageId));
                    // Appending to the shared list makes the page visible to every snapshot
                    // holding that list; several page rows for one chapter grow the list by one
                    // each, in cursor order.
                    _tmpPages.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * For one manga, lists chapters in PAGE_DOWNLOADED or START_DOWNLOAD state, each wrapped in a
     * ChapterSnapshot together with its LocalChapterPage rows.
     */
    @Override
    public LiveData<List<ChapterSnapshot>> observeChapterCategories(final String localMangaId) {
        final String _sql = "SELECT * FROM WEBCHAPTER WHERE  (downloadState = 'PAGE_DOWNLOADED' OR downloadState = 'START_DOWNLOAD') AND localMangaId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (localMangaId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localMangaId);
        }
        return new ComputableLiveData<List<ChapterSnapshot>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ChapterSnapshot> compute() {
                if (_observer == null) {
                    // Watches LocalChapterPage as well, since the page lists come from that table
                    // and can change while the chapter rows stay the same.
                    _observer = new InvalidationTracker.Observer("LocalChapterPage", "WEBCHAPTER") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final List<ChapterSnapshot> _result;
                // The chapter query and the page query in attachPages run inside one transaction,
                // so both read the same state of the database. Nothing is written, yet it is
                // marked successful before it ends.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = __db.query(_statement);
                    try {
                        // Maps each localChapterId to the page list its snapshots share;
                        // attachPages fills these lists after the loop has handed them out.
                        final androidx.collection.ArrayMap<String, ArrayList<DownloadablePage>> _collectionLocalChapterPage = new androidx.collection.ArrayMap<>();
                        final int _cursorIndexOfMangaId = _cursor.getColumnIndexOrThrow("mangaId");
                        final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                        final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
                        final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
                        final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                        final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
                        final int _cursorIndexOfChapterNumber = _cursor.getColumnIndexOrThrow("chapterNumber");
                        final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
                        final int _cursorIndexOfReadTimestamp = _cursor.getColumnIndexOrThrow("readTimestamp");
                        final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
                        final int _cursorIndexOfManagerDownloadState = _cursor.getColumnIndexOrThrow("managerDownloadState");
                        final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
                        final int _cursorIndexOfToDelete = _cursor.getColumnIndexOrThrow("toDelete");
                        final int _cursorIndexOfCURRENTPAGESource = _cursor.getColumnIndexOrThrow("CURRENT_PAGEsource");
                        final int _cursorIndexOfCURRENTPAGEChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGEchapterId");
                        final int _cursorIndexOfCURRENTPAGEPageIndex = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageIndex");
                        final int _cursorIndexOfCURRENTPAGELocalChapterId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalChapterId");
                        final int _cursorIndexOfCURRENTPAGEPageUrl = _cursor.getColumnIndexOrThrow("CURRENT_PAGEpageUrl");
                        final int _cursorIndexOfCURRENTPAGELocalPageId = _cursor.getColumnIndexOrThrow("CURRENT_PAGElocalPageId");
                        _result = new ArrayList<ChapterSnapshot>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final WebChapter _tmpChapter;
                            // The chapter is null only when all nineteen of its columns are NULL;
                            // any other row gets a full WebChapter.
                            if (_cursor.isNull(_cursorIndexOfMangaId) && _cursor.isNull(_cursorIndexOfChapterId) && _cursor.isNull(_cursorIndexOfLocalMangaId) && _cursor.isNull(_cursorIndexOfLocalChapterId) && _cursor.isNull(_cursorIndexOfSource) && _cursor.isNull(_cursorIndexOfChapterUrl) && _cursor.isNull(_cursorIndexOfChapterNumber) && _cursor.isNull(_cursorIndexOfChapterTitle) && _cursor.isNull(_cursorIndexOfReadTimestamp) && _cursor.isNull(_cursorIndexOfDownloadState) && _cursor.isNull(_cursorIndexOfManagerDownloadState) && _cursor.isNull(_cursorIndexOfIsRead) && _cursor.isNull(_cursorIndexOfToDelete) && _cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                                _tmpChapter = null;
                            } else {
                                final WebChapterPage _tmpCurrentPage;
                                if (_cursor.isNull(_cursorIndexOfCURRENTPAGESource) && _cursor.isNull(_cursorIndexOfCURRENTPAGEChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageIndex) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalChapterId) && _cursor.isNull(_cursorIndexOfCURRENTPAGEPageUrl) && _cursor.isNull(_cursorIndexOfCURRENTPAGELocalPageId)) {
                                    _tmpCurrentPage = null;
                                } else {
                                    final String _tmp = _cursor.getString(_cursorIndexOfCURRENTPAGESource);
                                    final MangaSource _tmp_1 = __sourceConverter.stringToSource(_tmp);
                                    final String _tmpChapterId = _cursor.getString(_cursorIndexOfCURRENTPAGEChapterId);
                                    final int _tmpPageIndex = _cursor.getInt(_cursorIndexOfCURRENTPAGEPageIndex);
                                    final String _tmpPageUrl = _cursor.getString(_cursorIndexOfCURRENTPAGEPageUrl);
                                    _tmpCurrentPage = new WebChapterPage(_tmpChapterId, _tmp_1, _tmpPageIndex, _tmpPageUrl);
                                    _tmpCurrentPage.setLocalChapterId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalChapterId));
                                    _tmpCurrentPage.setLocalPageId(_cursor.getString(_cursorIndexOfCURRENTPAGELocalPageId));
                                }
                                _tmpChapter = new WebChapter();
                                _tmpChapter.setMangaId(_cursor.getString(_cursorIndexOfMangaId));
                                _tmpChapter.setChapterId(_cursor.getString(_cursorIndexOfChapterId));
                                _tmpChapter.setLocalMangaId(_cursor.getString(_cursorIndexOfLocalMangaId));
                                _tmpChapter.setLocalChapterId(_cursor.getString(_cursorIndexOfLocalChapterId));
                                final String _tmp_2 = _cursor.getString(_cursorIndexOfSource);
                                _tmpChapter.setSource(__sourceConverter.stringToSource(_tmp_2));
                                _tmpChapter.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
                                _tmpChapter.setChapterNumber(_cursor.getString(_cursorIndexOfChapterNumber));
                                _tmpChapter.setChapterTitle(_cursor.getString(_cursorIndexOfChapterTitle));
                                _tmpChapter.setReadTimestamp(_cursor.getLong(_cursorIndexOfReadTimestamp));
                                final String _tmp_3 = _cursor.getString(_cursorIndexOfDownloadState);
                                _tmpChapter.setDownloadState(__downloadStateConverter.stringToCategory(_tmp_3));
                                final String _tmp_4 = _cursor.getString(_cursorIndexOfManagerDownloadState);
                                _tmpChapter.setManagerDownloadState(__downloadStateConverter.stringToCategory(_tmp_4));
                                final boolean _tmpIsRead;
                                final int _tmp_5 = _cursor.getInt(_cursorIndexOfIsRead);
                                _tmpIsRead = _tmp_5 != 0;
                                _tmpChapter.setRead(_tmpIsRead);
                                final boolean _tmpToDelete;
                                final int _tmp_6 = _cursor.getInt(_cursorIndexOfToDelete);
                                _tmpToDelete = _tmp_6 != 0;
                                _tmpChapter.setToDelete(_tmpToDelete);
                                _tmpChapter.setCurrentPage(_tmpCurrentPage);
                            }
                            final ChapterSnapshot _item = new ChapterSnapshot();
                            // A row with a NULL localChapterId gets no setPages call and no map
                            // entry, so no pages are looked up for it.
                            if (!_cursor.isNull(_cursorIndexOfLocalChapterId)) {
                                final String _tmpKey = _cursor.getString(_cursorIndexOfLocalChapterId);
                                // Two rows with the same localChapterId get the same list
                                // instance, so both snapshots see the same pages and the key is
                                // queried only once.
                                ArrayList<DownloadablePage> _tmpLocalChaptersPageCollection = _collectionLocalChapterPage.get(_tmpKey);
                                if (_tmpLocalChaptersPageCollection == null) {
                                    _tmpLocalChaptersPageCollection = new ArrayList<DownloadablePage>();
                                    _collectionLocalChapterPage.put(_tmpKey, _tmpLocalChaptersPageCollection);
                                }
                                _item.setPages(_tmpLocalChaptersPageCollection);
                            }
                            _item.setChapter(_tmpChapter);
                            _result.add(_item);
                        }
                        // Fills the page lists already handed to the snapshots above.
                        attachPages(_collectionLocalChapterPage);
                        // Marked successful only after attachPages returns; an exception from
                        // either query skips this, and endTransaction then rolls back.
                        __db.setTransactionSuccessful();
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
                // Each snapshot holds the list object that attachPages filled, so the pages are in
                // place by the time the result is returned.
                return _result;
            }

            @Override
            protected void finalize() {
                // Runs when this object is garbage-collected; until then every recompute reuses
                // the statement bound with localMangaId.
                _statement.release();
            }
        }.getLiveData();
    }
}
