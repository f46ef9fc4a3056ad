/*
 * Lists the supported ad networks, each bound to an adapter class name that is instantiated by
 * reflection when the enum is initialized. A constant whose class cannot be created, or is not an
 * AdNetwork, keeps a null adapter, so callers must check for null before use. getAll returns a
 * copy of the constants.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.ReflectionUtils;

/**
 * Enum référençant les différents type de réseaux publicitaires gérés par le SDK Mediation.
 */
public enum NetworkType {

    /* RTB */
    RTB("com.bribetra.sdk.mediation.rtb.RTBMediationAdapter"),

    /* AdColony */
    AdColony("com.bribetra.sdk.adcolony.AdColonyMediationAdapter"),

    /* AdMob */
    AdMob("com.bribetra.sdk.admob.AdMobMediationAdapter"),

    /* AerServ */
    AerServ("com.bribetra.sdk.aerserv.AerServMediationAdapter"),

    /* Amazon */
    Amazon("com.bribetra.sdk.amazon.AmazonMediationAdapter"),

    /* AppLovin */
    AppLovin("com.bribetra.sdk.applovin.AppLovinMediationAdapter"),

    /* AppNext */
    AppNext("com.bribetra.sdk.appnext.AppNextMediationAdapter"),

    /* Avocarrot */
    Avocarrot("com.bribetra.sdk.avocarrot.AvocarrotMediationAdapter"),

    /* Chartboost */
    Chartboost("com.bribetra.sdk.chartboost.ChartboostMediationAdapter"),

    /* Criteo */
    Criteo("com.bribetra.sdk.criteo.CriteoMediationAdapter"),

    /* DoubleClick */
    DoubleClick("com.bribetra.sdk.doubleclick.DoubleClickMediationAdapter"),

    /* Facebook */
    Facebook("com.bribetra.sdk.facebook.FacebookMediationAdapter"),

    /* IronSource */
    IronSource("com.bribetra.sdk.ironsource.IronSourceMediationAdapter"),

    /* MoPub */
    MoPub("com.bribetra.sdk.mopub.MoPubMediationAdapter"),

    /* Mobvista */
    Mobvista("com.bribetra.sdk.mobvista.MobvistaMediationAdapter"),

    /* Ogury */
    Ogury("com.bribetra.sdk.ogury.OguryMediationAdapter"),

    /* Tapjoy */
    Tapjoy("com.bribetra.sdk.tapjoy.TapjoyMediationAdapter"),

    /* UnityAds */
    UnityAds("com.bribetra.sdk.unityads.UnityAdsMediationAdapter"),

    /* Vungle */
    Vungle("com.bribetra.sdk.vungle.VungleMediationAdapter"),

    /* MobFox */
    MobFox("com.bribetra.sdk.mobfox.MobFoxMediationAdapter")
    ;

    /**
     * Public and mutable, and shared by every user of the constant, since each enum constant
     * exists once per class loader.
     */
    public AdNetwork adapter = null;

    NetworkType(String className) {
        try {
            // Any Throwable is swallowed here, including a missing class, a failing constructor or
            // a ClassCastException from the cast, so an adapter problem never stops enum
            // initialization.
            this.adapter = (AdNetwork) ReflectionUtils.newInstance(className);
        } catch (Throwable e) {
            // Ignored: the adapter stays null.
        }
    }

    public static NetworkType[] getAll() {
        return values().clone();
    }
}
