package com.mivitix.cabodaciolosounds;

import com.google.android.gms.ads.MobileAds;

/**
 * Runs once per process, before any activity starts, so every banner finds AdMob initialized.
 */
public final class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Inicializa o SDK do Google AdMob passando como parâmetro o id do aplicativo
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
    }
}
