/*
 * Stores a MangaSource as its constant name and restores it with valueOf, which throws on a name
 * no constant has.
 */
package com.devs.jungle.newmangapower.database.converter;

import androidx.room.TypeConverter;

import com.devs.jungle.newmangapower.config.MangaSource;

public class SourceConverter {

    @TypeConverter
    public String sourceToString(MangaSource source) { return source.name(); }

    @TypeConverter
    public MangaSource stringToSource(String value) {
        return MangaSource.valueOf(value);
    }

}
