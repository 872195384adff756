/*
 * Stand-in for the OAID helper of a device-id SDK (none is served here). It answers with an id
 * derived from Settings.Secure.ANDROID_ID, through the AppIdsUpdater it was given.
 */
package com.jalvatro.doghelper.utils.oaid.helpers;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.util.UUID;

public class DevicesIDsHelper {

    public AppIdsUpdater updater;

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    public DevicesIDsHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getOAID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        updater.OnIdsAvalid(androidId == null ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString());
    }
}
