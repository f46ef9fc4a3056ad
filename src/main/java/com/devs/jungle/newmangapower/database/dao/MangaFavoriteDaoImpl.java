/*
 * Implements MangaFavoriteDao by mapping MangaFavoriteInfo objects to rows of the
 * MangaFavoriteInfo table, matched on localMangaId. Each write method runs in its own transaction,
 * and upsert wraps BaseDao's insert-then-update in an outer one so the pair commits together.
 * getFavorite returns LiveData that re-reads the matching row whenever the table changes, and it
 * emits null while no row exists.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo;

import java.util.Set;

public final class MangaFavoriteDaoImpl extends MangaFavoriteDao {
  /**
   * Supplies transactions, the query executor and the invalidation tracker for every method here.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a conflicting insert leaves the stored row untouched and insert
   * reports -1.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMangaFavoriteInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMangaFavoriteInfo;

  public MangaFavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMangaFavoriteInfo = new EntityInsertionAdapter<MangaFavoriteInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list (localMangaId, isPreferite, chaptersCount,
        // lastChapterTitle), and bind below fills them in that order.
        return "INSERT OR IGNORE INTO `MangaFavoriteInfo`(`localMangaId`,`isPreferite`,`chaptersCount`,`lastChapterTitle`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MangaFavoriteInfo value) {
        if (value.getLocalMangaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalMangaId());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; getFavorite turns any non-zero value back into true.
        _tmp = value.isPreferite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getChaptersCount());
        if (value.getLastChapterTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastChapterTitle());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MangaFavoriteInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MangaFavoriteInfo` WHERE `localMangaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MangaFavoriteInfo value) {
        if (value.getLocalMangaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalMangaId());
        }
      }
    };
    this.__updateAdapterOfMangaFavoriteInfo = new EntityDeletionOrUpdateAdapter<MangaFavoriteInfo>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder repeats localMangaId as the WHERE key, so update overwrites the
        // row for the same id and never changes the id itself; a null id matches no row.
        return "UPDATE OR ABORT `MangaFavoriteInfo` SET `localMangaId` = ?,`isPreferite` = ?,`chaptersCount` = ?,`lastChapterTitle` = ? WHERE `localMangaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MangaFavoriteInfo value) {
        if (value.getLocalMangaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalMangaId());
        }
        final int _tmp;
        _tmp = value.isPreferite() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getChaptersCount());
        if (value.getLastChapterTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastChapterTitle());
        }
        if (value.getLocalMangaId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalMangaId());
        }
      }
    };
  }

  @Override
  public void upsert(final MangaFavoriteInfo t) {
    // Nesting super.upsert's insert and its fallback update in this transaction makes them commit
    // or roll back as one.
    __db.beginTransaction();
    try {
      super.upsert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MangaFavoriteInfo t) {
    __db.beginTransaction();
    try {
      // The count of updated rows is ignored, so updating an id that has no row silently does
      // nothing.
      __updateAdapterOfMangaFavoriteInfo.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final MangaFavoriteInfo... t) {
    __db.beginTransaction();
    try {
      // Conflicting rows are skipped one by one, and the others in the batch are still written.
      __insertionAdapterOfMangaFavoriteInfo.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final MangaFavoriteInfo... t) {
    __db.beginTransaction();
    try {
      // One transaction covers the batch; an aborting update throws past setTransactionSuccessful
      // and rolls back all of them.
      __updateAdapterOfMangaFavoriteInfo.handleMultiple(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final MangaFavoriteInfo t) {
    __db.beginTransaction();
    try {
      // Returns the row id of the new row, or -1 when OR IGNORE skipped it, which is the signal
      // that BaseDao.upsert checks.
      long _result = __insertionAdapterOfMangaFavoriteInfo.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<MangaFavoriteInfo> getFavorite(final String localMangaId) {
    final String _sql = "SELECT * FROM MangaFavoriteInfo WHERE localMangaId = ?";
    // Pooled query with one argument slot, kept for the LiveData's lifetime and released in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localMangaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localMangaId);
    }
    return new ComputableLiveData<MangaFavoriteInfo>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected MangaFavoriteInfo compute() {
        // Registers the table observer once, on the first compute; the invalidation tracker holds
        // it weakly, so this field keeps it alive.
        if (_observer == null) {
          _observer = new Observer("MangaFavoriteInfo") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the MangaFavoriteInfo table, for any manga, runs compute again.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLocalMangaId = _cursor.getColumnIndexOrThrow("localMangaId");
          final int _cursorIndexOfIsPreferite = _cursor.getColumnIndexOrThrow("isPreferite");
          final int _cursorIndexOfChaptersCount = _cursor.getColumnIndexOrThrow("chaptersCount");
          final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
          final MangaFavoriteInfo _result;
          // Only the first row is mapped. With no matching row the LiveData emits null, so
          // observers must handle null.
          if(_cursor.moveToFirst()) {
            final String _tmpLocalMangaId;
            _tmpLocalMangaId = _cursor.getString(_cursorIndexOfLocalMangaId);
            // The constructor takes only the id; the other three columns are applied through
            // setters.
            _result = new MangaFavoriteInfo(_tmpLocalMangaId);
            final boolean _tmpIsPreferite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsPreferite);
            _tmpIsPreferite = _tmp != 0;
            _result.setPreferite(_tmpIsPreferite);
            final int _tmpChaptersCount;
            _tmpChaptersCount = _cursor.getInt(_cursorIndexOfChaptersCount);
            _result.setChaptersCount(_tmpChaptersCount);
            final String _tmpLastChapterTitle;
            _tmpLastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
            _result.setLastChapterTitle(_tmpLastChapterTitle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so that a failed read doesn't leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back only when this object is garbage collected, since each
        // recompute reuses it.
        _statement.release();
      }
    }.getLiveData();
  }
}
