/*
 * Implements the Room database: it creates and checks the SQLite schema of four tables and hands
 * out one lazily built DAO of each kind, bound to this database. Room calls createOpenHelper while
 * building the database. The returned helper runs createAllTables and onCreate when the file is
 * new, validateMigration after an upgrade, and onOpen on every open, which wires the connection
 * into the tracker from createInvalidationTracker. The table list appears in five places (create,
 * drop, clear, tracker and validation) and must stay identical across them.
 */
package com.devs.jungle.newmangapower.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.devs.jungle.newmangapower.database.dao.ChapterPageDao;
import com.devs.jungle.newmangapower.database.dao.ChapterPageDaoImpl;
import com.devs.jungle.newmangapower.database.dao.MangaFavoriteDao;
import com.devs.jungle.newmangapower.database.dao.MangaFavoriteDaoImpl;
import com.devs.jungle.newmangapower.database.dao.WebChapterDao;
import com.devs.jungle.newmangapower.database.dao.WebChapterDaoImpl;
import com.devs.jungle.newmangapower.database.dao.WebMangaDao;
import com.devs.jungle.newmangapower.database.dao.WebMangaDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room instantiates this class in place of AppDatabase; the four DAO fields stay null until each
 * is first requested.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published inside the synchronized block is seen fully built by threads
   * reading it on the unlocked fast path.
   */
  private volatile WebMangaDao webMangaDao;

  private volatile MangaFavoriteDao mangaFavoriteDao;

  private volatile ChapterPageDao chapterPageDao;

  private volatile WebChapterDao webChapterDao;

  /**
   * Double-checked locking: the unlocked null check serves every call after the first, and the
   * re-check under the lock stops two racing threads from each building an instance, so one exists
   * per database. The other three accessors follow the same pattern and share this lock.
   */
  @Override
  public WebChapterDao webChapterDao() {
    if (webChapterDao != null) {
      return webChapterDao;
    } else {
      synchronized(this) {
        if(webChapterDao == null) {
          webChapterDao = new WebChapterDaoImpl(this);
        }
        return webChapterDao;
      }
    }
  }

  @Override
  public WebMangaDao webMangaDao() {
    if (webMangaDao != null) {
      return webMangaDao;
    } else {
      synchronized(this) {
        if(webMangaDao == null) {
          webMangaDao = new WebMangaDaoImpl(this);
        }
        return webMangaDao;
      }
    }
  }

  @Override
  public ChapterPageDao chapterPageDao() {
    if (chapterPageDao != null) {
      return chapterPageDao;
    } else {
      synchronized(this) {
        if(chapterPageDao == null) {
          chapterPageDao = new ChapterPageDaoImpl(this);
        }
        return chapterPageDao;
      }
    }
  }

  @Override
  public MangaFavoriteDao mangaFavoriteDao() {
    if (mangaFavoriteDao != null) {
      return mangaFavoriteDao;
    } else {
      synchronized(this) {
        if(mangaFavoriteDao == null) {
          mangaFavoriteDao = new MangaFavoriteDaoImpl(this);
        }
        return mangaFavoriteDao;
      }
    }
  }

  /**
   * Rejects calls from the main thread, then empties all four tables in one transaction. If any
   * DELETE throws, endTransaction runs without setTransactionSuccessful and every deletion rolls
   * back. Only rows go; the schema and room_master_table stay.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // No foreign keys are declared, so the order of these deletes meets no constraint.
      _db.execSQL("DELETE FROM `WebManga`");
      _db.execSQL("DELETE FROM `WebChapter`");
      _db.execSQL("DELETE FROM `MangaFavoriteInfo`");
      _db.execSQL("DELETE FROM `LocalChapterPage`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on both paths, so the transaction begun above never stays open on this connection.
      super.endTransaction();
    }
  }

  /**
   * Lists every table whose writes notify registered observers; a table missing here would change
   * without telling observers watching it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "WebManga","WebChapter","MangaFavoriteInfo","LocalChapterPage");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. The two trailing strings are the identity hash,
    // compared on open with the one stored in room_master_table, and a legacy hash also accepted.
    // A mismatch means the entities changed without a version bump, and opening fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new file. Each statement must match its TableInfo in validateMigration
        // column for column in type, nullability and primary key, or a later upgrade check fails
        // even when nothing really changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebManga` (`source` TEXT, `mangaId` TEXT, `localMangaId` TEXT NOT NULL, `mangaCover` TEXT, `chapterNumber` TEXT, `title` TEXT, `author` TEXT, `description` TEXT, `isDownloaded` INTEGER NOT NULL, `inDownloading` INTEGER NOT NULL, `openTimestamp` INTEGER, `readTimestamp` INTEGER, `isPreferite` INTEGER NOT NULL, PRIMARY KEY(`localMangaId`))");
        // The six CURRENT_PAGE-prefixed columns repeat LocalChapterPage's source, chapterId,
        // pageIndex, localChapterId, pageUrl and localPageId. All are nullable here, so a chapter
        // can be stored with none of them set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WebChapter` (`mangaId` TEXT, `chapterId` TEXT, `localMangaId` TEXT, `localChapterId` TEXT NOT NULL, `source` TEXT, `chapterUrl` TEXT, `chapterNumber` TEXT, `chapterTitle` TEXT, `readTimestamp` INTEGER NOT NULL, `downloadState` TEXT, `managerDownloadState` TEXT, `isRead` INTEGER NOT NULL, `toDelete` INTEGER NOT NULL, `CURRENT_PAGEsource` TEXT, `CURRENT_PAGEchapterId` TEXT, `CURRENT_PAGEpageIndex` INTEGER, `CURRENT_PAGElocalChapterId` TEXT, `CURRENT_PAGEpageUrl` TEXT, `CURRENT_PAGElocalPageId` TEXT, PRIMARY KEY(`localChapterId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MangaFavoriteInfo` (`localMangaId` TEXT NOT NULL, `isPreferite` INTEGER NOT NULL, `chaptersCount` INTEGER NOT NULL, `lastChapterTitle` TEXT, PRIMARY KEY(`localMangaId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalChapterPage` (`localPath` TEXT, `downloadState` TEXT, `source` TEXT, `chapterId` TEXT, `pageIndex` INTEGER NOT NULL, `localChapterId` TEXT, `pageUrl` TEXT, `localPageId` TEXT NOT NULL, PRIMARY KEY(`localPageId`))");
        // room_master_table holds one row under a fixed id carrying the identity hash; INSERT OR
        // REPLACE keeps it a single row, and RoomOpenHelper reads it on each open to confirm the
        // schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ff0f131daf32cd8faa9a584135ccefba\")");
      }

      // RoomOpenHelper calls this when an upgrade has no migration path and destructive fallback
      // is allowed, then calls createAllTables. room_master_table is not dropped; the recreate
      // overwrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `WebManga`");
        _db.execSQL("DROP TABLE IF EXISTS `WebChapter`");
        _db.execSQL("DROP TABLE IF EXISTS `MangaFavoriteInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalChapterPage`");
      }

      // Runs once, right after createAllTables on a new file, so callbacks added through the
      // builder can seed data. mCallbacks is null when none were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records this connection as the current one and starts invalidation tracking on it before
        // any registered callback receives it.
        mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks each table after migrations by comparing an expected TableInfo with the one read
      // from SQLite. Equality covers column names, types, nullability and primary-key position,
      // with no foreign keys or indices expected.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, notNull and primary-key position. For example,
        // localMangaId is TEXT, notNull and first key column (1); every column given 0 is outside
        // the key. The capacity 13 equals the number of columns put.
        final HashMap<String, TableInfo.Column> _columnsWebManga = new HashMap<String, TableInfo.Column>(13);
        _columnsWebManga.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsWebManga.put("mangaId", new TableInfo.Column("mangaId", "TEXT", false, 0));
        _columnsWebManga.put("localMangaId", new TableInfo.Column("localMangaId", "TEXT", true, 1));
        _columnsWebManga.put("mangaCover", new TableInfo.Column("mangaCover", "TEXT", false, 0));
        _columnsWebManga.put("chapterNumber", new TableInfo.Column("chapterNumber", "TEXT", false, 0));
        _columnsWebManga.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsWebManga.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsWebManga.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsWebManga.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsWebManga.put("inDownloading", new TableInfo.Column("inDownloading", "INTEGER", true, 0));
        _columnsWebManga.put("openTimestamp", new TableInfo.Column("openTimestamp", "INTEGER", false, 0));
        _columnsWebManga.put("readTimestamp", new TableInfo.Column("readTimestamp", "INTEGER", false, 0));
        _columnsWebManga.put("isPreferite", new TableInfo.Column("isPreferite", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebManga = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebManga = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebManga = new TableInfo("WebManga", _columnsWebManga, _foreignKeysWebManga, _indicesWebManga);
        final TableInfo _existingWebManga = TableInfo.read(_db, "WebManga");
        // A mismatch aborts opening and shows both descriptions; a migration that left
        // isDownloaded nullable, for example, would show it as not notNull under Found.
        if (! _infoWebManga.equals(_existingWebManga)) {
          throw new IllegalStateException("Migration didn't properly handle WebManga(com.devs.jungle.newmangapower.apis.models.WebManga).\n"
                  + " Expected:\n" + _infoWebManga + "\n"
                  + " Found:\n" + _existingWebManga);
        }
        final HashMap<String, TableInfo.Column> _columnsWebChapter = new HashMap<String, TableInfo.Column>(19);
        _columnsWebChapter.put("mangaId", new TableInfo.Column("mangaId", "TEXT", false, 0));
        _columnsWebChapter.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsWebChapter.put("localMangaId", new TableInfo.Column("localMangaId", "TEXT", false, 0));
        _columnsWebChapter.put("localChapterId", new TableInfo.Column("localChapterId", "TEXT", true, 1));
        _columnsWebChapter.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsWebChapter.put("chapterUrl", new TableInfo.Column("chapterUrl", "TEXT", false, 0));
        _columnsWebChapter.put("chapterNumber", new TableInfo.Column("chapterNumber", "TEXT", false, 0));
        _columnsWebChapter.put("chapterTitle", new TableInfo.Column("chapterTitle", "TEXT", false, 0));
        // Unlike WebManga's nullable readTimestamp, this one is notNull, matching the WebChapter
        // CREATE statement.
        _columnsWebChapter.put("readTimestamp", new TableInfo.Column("readTimestamp", "INTEGER", true, 0));
        _columnsWebChapter.put("downloadState", new TableInfo.Column("downloadState", "TEXT", false, 0));
        _columnsWebChapter.put("managerDownloadState", new TableInfo.Column("managerDownloadState", "TEXT", false, 0));
        _columnsWebChapter.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsWebChapter.put("toDelete", new TableInfo.Column("toDelete", "INTEGER", true, 0));
        _columnsWebChapter.put("CURRENT_PAGEsource", new TableInfo.Column("CURRENT_PAGEsource", "TEXT", false, 0));
        _columnsWebChapter.put("CURRENT_PAGEchapterId", new TableInfo.Column("CURRENT_PAGEchapterId", "TEXT", false, 0));
        // pageIndex is notNull in LocalChapterPage but nullable under this prefix, as in
        // createAllTables.
        _columnsWebChapter.put("CURRENT_PAGEpageIndex", new TableInfo.Column("CURRENT_PAGEpageIndex", "INTEGER", false, 0));
        _columnsWebChapter.put("CURRENT_PAGElocalChapterId", new TableInfo.Column("CURRENT_PAGElocalChapterId", "TEXT", false, 0));
        _columnsWebChapter.put("CURRENT_PAGEpageUrl", new TableInfo.Column("CURRENT_PAGEpageUrl", "TEXT", false, 0));
        _columnsWebChapter.put("CURRENT_PAGElocalPageId", new TableInfo.Column("CURRENT_PAGElocalPageId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWebChapter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWebChapter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWebChapter = new TableInfo("WebChapter", _columnsWebChapter, _foreignKeysWebChapter, _indicesWebChapter);
        final TableInfo _existingWebChapter = TableInfo.read(_db, "WebChapter");
        if (! _infoWebChapter.equals(_existingWebChapter)) {
          throw new IllegalStateException("Migration didn't properly handle WebChapter(com.devs.jungle.newmangapower.apis.models.WebChapter).\n"
                  + " Expected:\n" + _infoWebChapter + "\n"
                  + " Found:\n" + _existingWebChapter);
        }
        final HashMap<String, TableInfo.Column> _columnsMangaFavoriteInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsMangaFavoriteInfo.put("localMangaId", new TableInfo.Column("localMangaId", "TEXT", true, 1));
        _columnsMangaFavoriteInfo.put("isPreferite", new TableInfo.Column("isPreferite", "INTEGER", true, 0));
        _columnsMangaFavoriteInfo.put("chaptersCount", new TableInfo.Column("chaptersCount", "INTEGER", true, 0));
        _columnsMangaFavoriteInfo.put("lastChapterTitle", new TableInfo.Column("lastChapterTitle", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMangaFavoriteInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMangaFavoriteInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMangaFavoriteInfo = new TableInfo("MangaFavoriteInfo", _columnsMangaFavoriteInfo, _foreignKeysMangaFavoriteInfo, _indicesMangaFavoriteInfo);
        final TableInfo _existingMangaFavoriteInfo = TableInfo.read(_db, "MangaFavoriteInfo");
        if (! _infoMangaFavoriteInfo.equals(_existingMangaFavoriteInfo)) {
          throw new IllegalStateException("Migration didn't properly handle MangaFavoriteInfo(com.devs.jungle.newmangapower.apis.models.MangaFavoriteInfo).\n"
                  + " Expected:\n" + _infoMangaFavoriteInfo + "\n"
                  + " Found:\n" + _existingMangaFavoriteInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalChapterPage = new HashMap<String, TableInfo.Column>(8);
        _columnsLocalChapterPage.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsLocalChapterPage.put("downloadState", new TableInfo.Column("downloadState", "TEXT", false, 0));
        _columnsLocalChapterPage.put("source", new TableInfo.Column("source", "TEXT", false, 0));
        _columnsLocalChapterPage.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsLocalChapterPage.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0));
        _columnsLocalChapterPage.put("localChapterId", new TableInfo.Column("localChapterId", "TEXT", false, 0));
        _columnsLocalChapterPage.put("pageUrl", new TableInfo.Column("pageUrl", "TEXT", false, 0));
        _columnsLocalChapterPage.put("localPageId", new TableInfo.Column("localPageId", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalChapterPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalChapterPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalChapterPage = new TableInfo("LocalChapterPage", _columnsLocalChapterPage, _foreignKeysLocalChapterPage, _indicesLocalChapterPage);
        final TableInfo _existingLocalChapterPage = TableInfo.read(_db, "LocalChapterPage");
        if (! _infoLocalChapterPage.equals(_existingLocalChapterPage)) {
          throw new IllegalStateException("Migration didn't properly handle LocalChapterPage(com.devs.jungle.newmangapower.database.models.LocalChapterPage).\n"
                  + " Expected:\n" + _infoLocalChapterPage + "\n"
                  + " Found:\n" + _existingLocalChapterPage);
        }
      }
    }, "ff0f131daf32cd8faa9a584135ccefba", "e1db84e534dfd2131f3937f887750d0c");
    // Wraps the delegate in an open helper made by the configured factory for the builder's file
    // name, so the schema callbacks above run whenever that helper opens the database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
