/*
 * Keeps StoredData per variant in preferences, as JSON text passed through Codec, under keys built
 * from a prefix, the store config's version and the variant's index. Reads and writes share the
 * object's lock.
 */
package com.bribetra.sdk.manager.store.data;

import android.content.Context;

import com.bribetra.sdk.model.DataKey;
import com.bribetra.sdk.model.StoreConfig;
import com.bribetra.sdk.model.StoredData;
import com.bribetra.sdk.util.Codec;
import com.bribetra.sdk.util.ContextGuard;
import com.bribetra.sdk.util.PrefsHelper;

import org.json.JSONObject;

public final class DefaultKeyedStore implements KeyedStore {
    private StoreConfig config;
    private String key;

    public DefaultKeyedStore(StoreConfig config) {
        this(config, "no");
    }

    public DefaultKeyedStore(StoreConfig config, String key) {
        this.config = config;
        this.key = key;
    }

    private String keyFor(DataKey variant) {
        // For example, prefix no, version 3 and variant index 2 give no-3_2, and a null variant
        // gives no-3. Because the version is part of the key, data saved under another version is
        // not read back.
        String key = this.key + "-" + this.config.version;
        if (variant != null) {
            key += "_" + variant.index;
        }
        return key;
    }

    @Override
    public final synchronized void set(DataKey variant, StoredData data) {
        // Null data removes the variant's key; data marked doNotPersist is skipped and the old
        // value stays.
        if (data == null || !data.doNotPersist) {
            Context context = ContextGuard.getContext();
            if (data != null) {
                String value = Codec.encode(data.toJson().toString());
                PrefsHelper.write(context, keyFor(variant), value);
            } else {
                PrefsHelper.remove(context, keyFor(variant));
            }
        }
    }

    @Override
    public final synchronized StoredData get(DataKey variant) {
        StoredData stored = null;

        Context context = ContextGuard.getContext();

        String read = PrefsHelper.read(context, keyFor(variant));

        if (read == null) {
            return null;
        }

        try {
            read = Codec.decode(read);
            stored = StoredData.from(new JSONObject(read));
        } catch (Exception e) {
            PrefsHelper.remove(context, keyFor(variant));
        }

        return stored;
    }
}
