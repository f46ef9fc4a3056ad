/*
 * Implements ChapterPageDao over a RoomDatabase, mapping DownloadablePage objects to rows of
 * LocalChapterPage. The constructor builds the insert and update adapters and two reusable
 * prepared statements once. Each write method then runs inside its own database transaction, and
 * upsert wraps BaseDao's insert-then-update in an outer one. The two list queries return LiveData
 * that re-run on the query executor whenever LocalChapterPage changes, turning each cursor row
 * back into a DownloadablePage through the enum and source converters. Column order in each bind
 * method must match the column list of its SQL string.
 */
package com.devs.jungle.newmangapower.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.devs.jungle.newmangapower.config.MangaSource;
import com.devs.jungle.newmangapower.config.QueueState;
import com.devs.jungle.newmangapower.database.chapter.DownloadablePage;
import com.devs.jungle.newmangapower.database.converter.EnumConverter;
import com.devs.jungle.newmangapower.database.converter.SourceConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ChapterPageDaoImpl extends ChapterPageDao {
  /**
   * Database that every adapter, statement and query here is bound to; it supplies transactions,
   * the query executor and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Runs the INSERT OR IGNORE statement below, so a row that breaks a uniqueness constraint is
   * skipped rather than replaced.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDownloadablePage;

  /**
   * Overwrites every column of the row whose localPageId matches the page's own localPageId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadablePage;

  /**
   * Compiled once and reused across calls; acquire and release must pair so the statement is
   * handed back for the next caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkDownloaded;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChapterId;

  /**
   * Shared by all bind and read code in this class; converts the status field to and from its
   * QueueState name.
   */
  private final EnumConverter __enumConverter = new EnumConverter();;

  /**
   * Converts the source field to and from its MangaSource name.
   */
  private final SourceConverter __sourceConverter = new SourceConverter();;

  public ChapterPageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadablePage = new EntityInsertionAdapter<DownloadablePage>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is localPath, downloadState, source, chapterId, pageIndex,
        // localChapterId, pageUrl, localPageId, and bind below fills slots 1 to 8 in that same
        // order. OR IGNORE turns a conflicting insert into a no-op, which insertAndReturnId
        // reports as -1 and BaseDao.upsert relies on.
        return "INSERT OR IGNORE INTO `LocalChapterPage`(`localPath`,`downloadState`,`source`,`chapterId`,`pageIndex`,`localChapterId`,`pageUrl`,`localPageId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadablePage value) {
        // Slot 1 is the localPath column and is filled from getUrl; reads later pass localPath
        // back as the constructor's last argument.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        // Status is stored as the QueueState constant name, the same text that markDownloaded and
        // the list queries compare against.
        final String _tmpStatus = __enumConverter.downloadStateToString(value.getStatus());
        if (_tmpStatus == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmpStatus);
        }
        final String _tmpSource = __sourceConverter.sourceToString(value.getSource());
        if (_tmpSource == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpSource);
        }
        if (value.getChapterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterId());
        }
        stmt.bindLong(5, value.getPageIndex());
        if (value.getLocalChapterId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalChapterId());
        }
        if (value.getPageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPageUrl());
        }
        // localPageId is the key that the update and delete statements match on.
        if (value.getLocalPageId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalPageId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<DownloadablePage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalChapterPage` WHERE `localPageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadablePage value) {
        if (value.getLocalPageId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalPageId());
        }
      }
    };
    this.__updateAdapterOfDownloadablePage = new EntityDeletionOrUpdateAdapter<DownloadablePage>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder is the WHERE key and is bound to the same localPageId as the
        // eighth, so an update rewrites a row in place and cannot move it to a new id. OR ABORT
        // undoes just this statement on a constraint clash and throws, which makes the calling
        // method skip setTransactionSuccessful.
        return "UPDATE OR ABORT `LocalChapterPage` SET `localPath` = ?,`downloadState` = ?,`source` = ?,`chapterId` = ?,`pageIndex` = ?,`localChapterId` = ?,`pageUrl` = ?,`localPageId` = ? WHERE `localPageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadablePage value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        final String _tmpStatus = __enumConverter.downloadStateToString(value.getStatus());
        if (_tmpStatus == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmpStatus);
        }
        final String _tmpSource = __sourceConverter.sourceToString(value.getSource());
        if (_tmpSource == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmpSource);
        }
        if (value.getChapterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterId());
        }
        stmt.bindLong(5, value.getPageIndex());
        if (value.getLocalChapterId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalChapterId());
        }
        if (value.getPageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPageUrl());
        }
        if (value.getLocalPageId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalPageId());
        }
        // With a null localPageId the WHERE clause compares against NULL, which SQL never treats
        // as equal, so no row is updated.
        if (value.getLocalPageId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalPageId());
        }
      }
    };
    this.__preparedStmtOfMarkDownloaded = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE LOCALCHAPTERPAGE SET downloadState = 'DOWNLOADED' WHERE localPageId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByChapterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LOCALCHAPTERPAGE WHERE  localChapterId = ?";
        return _query;
      }
    };
  }

  @Override
  public void upsert(final DownloadablePage t) {
    // Opening a transaction here makes the insert attempt and any fallback update inside
    // super.upsert nest in it, so both commit or roll back together. An exception skips
    // setTransactionSuccessful, and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      super.upsert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final DownloadablePage... t) {
    __db.beginTransaction();
    try {
      // All pages go in one transaction; conflicting ones are skipped individually by OR IGNORE
      // while the rest are kept.
      __insertionAdapterOfDownloadablePage.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DownloadablePage t) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and that count is dropped here; a page with no
      // matching localPageId is silently left out.
      __updateAdapterOfDownloadablePage.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DownloadablePage>> getDownloadedPages(final String localChapterId) {
    final String _sql = "SELECT * FROM LocalChapterPage WHERE downloadState = 'DOWNLOADED' AND localChapterId = ?";
    // Borrows a pooled query object with one argument slot. It is handed back in finalize below,
    // not after the first run, because compute reuses it on every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localChapterId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localChapterId);
    }
    // ComputableLiveData runs compute on the query executor, off the caller's thread, and runs it
    // again each time invalidate is called.
    return new ComputableLiveData<List<DownloadablePage>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<DownloadablePage> compute() {
        // The observer is created and registered only on the first compute, so later refreshes
        // don't add duplicates. The tracker holds it weakly, so it stays alive only through this
        // _observer field.
        if (_observer == null) {
          _observer = new Observer("LocalChapterPage") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to LocalChapterPage, not only to this chapter's rows, triggers a full
              // re-query.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name so the mapping doesn't depend on the table's column
          // order; getColumnIndexOrThrow fails fast if a column is missing.
          final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("downloadState");
          final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
          final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
          final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
          final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
          final int _cursorIndexOfPageUrl = _cursor.getColumnIndexOrThrow("pageUrl");
          final int _cursorIndexOfLocalPageId = _cursor.getColumnIndexOrThrow("localPageId");
          // Sized to the row count up front; an empty result yields an empty list, never null.
          final List<DownloadablePage> _result = new ArrayList<DownloadablePage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadablePage _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfLocalPath);
            final MangaSource _tmpSource;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSource);
            // valueOf throws on a NULL or unknown source name, so each stored row must hold a
            // valid MangaSource name.
            _tmpSource = __sourceConverter.stringToSource(_tmp);
            final String _tmpChapterId;
            _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
            final int _tmpPageIndex;
            _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
            final String _tmpPageUrl;
            _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
            // Only chapterId, source, pageIndex, pageUrl and the localPath text go through the
            // constructor; status, localChapterId and localPageId are set afterwards.
            _item = new DownloadablePage(_tmpChapterId,_tmpSource,_tmpPageIndex,_tmpPageUrl,_tmpUrl);
            final QueueState _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            // Reads the status back as a QueueState, so a row marked by markDownloaded can load
            // only if QueueState has a constant named DOWNLOADED.
            _tmpStatus = __enumConverter.stringToDownloadState(_tmp_1);
            _item.setStatus(_tmpStatus);
            final String _tmpLocalChapterId;
            _tmpLocalChapterId = _cursor.getString(_cursorIndexOfLocalChapterId);
            _item.setLocalChapterId(_tmpLocalChapterId);
            final String _tmpLocalPageId;
            _tmpLocalPageId = _cursor.getString(_cursorIndexOfLocalPageId);
            _item.setLocalPageId(_tmpLocalPageId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so that a mapping exception doesn't leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back only once this LiveData is garbage collected, since every
        // recompute reads it again.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public long insert(final DownloadablePage t) {
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict;
      // BaseDao.upsert uses that -1 to fall back to update.
      long _result = __insertionAdapterOfDownloadablePage.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final DownloadablePage... t) {
    __db.beginTransaction();
    try {
      // Each page is matched on its own localPageId. All updates share one transaction, so one
      // aborted update rolls back the whole batch.
      __updateAdapterOfDownloadablePage.handleMultiple(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markDownloaded(final String localPageId) {
    // Acquired before the transaction and released in the finally after it ends, so the shared
    // statement is always returned even if the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDownloaded.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (localPageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localPageId);
      }
      // Only the downloadState column changes and the rest of the row is left as it is; an unknown
      // localPageId changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkDownloaded.release(_stmt);
    }
  }

  @Override
  public void deleteByChapterId(final String localChapterId) {
    // Removes every page row of the chapter in one statement; a null id binds NULL and matches no
    // row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChapterId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (localChapterId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, localChapterId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByChapterId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<DownloadablePage>> getNotDownloadedPages() {
    final String _sql = "SELECT * FROM LocalChapterPage WHERE downloadState = 'NOT_DOWNLOADED'";
    // The query takes no arguments, so the pooled query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<DownloadablePage>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<DownloadablePage> compute() {
        if (_observer == null) {
          _observer = new Observer("LocalChapterPage") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Refreshes on any LocalChapterPage change, including markDownloaded, which drops
              // the page from this list on the next compute.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("downloadState");
          final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
          final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
          final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
          final int _cursorIndexOfLocalChapterId = _cursor.getColumnIndexOrThrow("localChapterId");
          final int _cursorIndexOfPageUrl = _cursor.getColumnIndexOrThrow("pageUrl");
          final int _cursorIndexOfLocalPageId = _cursor.getColumnIndexOrThrow("localPageId");
          final List<DownloadablePage> _result = new ArrayList<DownloadablePage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadablePage _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfLocalPath);
            final MangaSource _tmpSource;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSource);
            _tmpSource = __sourceConverter.stringToSource(_tmp);
            final String _tmpChapterId;
            _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
            final int _tmpPageIndex;
            _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
            final String _tmpPageUrl;
            _tmpPageUrl = _cursor.getString(_cursorIndexOfPageUrl);
            _item = new DownloadablePage(_tmpChapterId,_tmpSource,_tmpPageIndex,_tmpPageUrl,_tmpUrl);
            final QueueState _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __enumConverter.stringToDownloadState(_tmp_1);
            _item.setStatus(_tmpStatus);
            final String _tmpLocalChapterId;
            _tmpLocalChapterId = _cursor.getString(_cursorIndexOfLocalChapterId);
            _item.setLocalChapterId(_tmpLocalChapterId);
            final String _tmpLocalPageId;
            _tmpLocalPageId = _cursor.getString(_cursorIndexOfLocalPageId);
            _item.setLocalPageId(_tmpLocalPageId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
