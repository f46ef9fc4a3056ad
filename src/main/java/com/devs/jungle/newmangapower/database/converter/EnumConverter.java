/*
 * Converts the DownloadState and QueueState enums to and from their constant names so they can be
 * stored as text columns; a null enum or an unknown name throws instead of mapping.
 */
package com.devs.jungle.newmangapower.database.converter;

import androidx.room.TypeConverter;

import com.devs.jungle.newmangapower.config.DownloadState;
import com.devs.jungle.newmangapower.config.QueueState;

public class EnumConverter {

    @TypeConverter
    public String categoryToString(DownloadState category) { return category.name(); }

    @TypeConverter
    public DownloadState stringToCategory(String value) { return DownloadState.valueOf(value); }

    @TypeConverter
    public String downloadStateToString(QueueState queueState) { return queueState.name(); }

    @TypeConverter
    public QueueState stringToDownloadState(String value) { return QueueState.valueOf(value); }

}
