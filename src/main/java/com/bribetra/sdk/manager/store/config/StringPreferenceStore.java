/*
 * Saves one SdkConfig under a fixed preference key, as JSON text passed through Codec, and reads
 * it back the same way.
 */
package com.bribetra.sdk.manager.store.config;

import android.content.Context;

import com.bribetra.sdk.model.SdkConfig;
import com.bribetra.sdk.util.Codec;
import com.bribetra.sdk.util.ContextGuard;
import com.bribetra.sdk.util.PrefsHelper;

import org.json.JSONObject;

public final class StringPreferenceStore implements PreferenceStore {
    private String key;

    public StringPreferenceStore(String key) {
        this.key = key;
    }

    @Override
    public final void set(SdkConfig config) {
        // A null config removes the key; a config flagged doNotPersist leaves whatever is stored
        // untouched.
        if (config == null || !config.doNotPersist) {
            Context context = ContextGuard.getContext();

            if (config != null) {
                String value = Codec.encode(config.toJson().toString());
                PrefsHelper.write(context, key, value);
            } else {
                PrefsHelper.remove(context, key);
            }
        }
    }

    @Override
    public final void clear() {
        Context context = ContextGuard.getContext();
        PrefsHelper.remove(context, key);
    }

    @Override
    public final SdkConfig get() {
        SdkConfig stored = null;

        Context context = ContextGuard.getContext();

        String read = PrefsHelper.read(context, key);

        if (read == null) {
            return null;
        }

        try {
            // A failure to decode or parse deletes the stored value and returns null, so a corrupt
            // entry is read back only once.
            read = Codec.decode(read);

            stored = SdkConfig.from(new JSONObject(read));
        } catch (Exception e) {
            PrefsHelper.remove(context, key);
        }

        return stored;
    }
}
