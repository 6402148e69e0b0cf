package com.altero.pugpig.net.analytics;

import android.content.Context;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.PPStringUtils;
import com.altero.pugpigaudio.util.JSONUtil;
import com.nielsen.app.sdk.g_2;
import com.nielsen.app.sdk.j;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends Nielsen metadata for app screens and edition pages. Inside an edition, page events are
 * held back while the table of contents is open.
 */
public class KGNielsenAnalytics extends SimpleAnalytics {

    /**
     * Last edition page name seen. It is sent again when the table of contents closes, so it is
     * kept even while page events are held back.
     */
    private String activePage = null;
    private String activeEditionId = null;
    /**
     * Starts false, so edition page events are held back until an edition is opened or the ToC
     * closes.
     */
    private boolean isTocClosed = false;
    private String section;
    private String segA;

    /**
     * Static and only assigned in init, so init must run before trackEvent or trackScreen, which
     * dereference it.
     */
    public static g_2 appSdk;

    @Override
    public Object init(Dictionary config) {
        super.init(config);
        PPLog.Log("Nielsen: analytics enabled");

        section = config.stringForKey("section");
        segA = config.stringForKey("segA");

        JSONObject appData = new JSONObject();

        JSONUtil.put(appData, "appid", config.objectForKey("appId"));
        JSONUtil.put(appData, "appversion", PPConfig.versionString());
        JSONUtil.put(appData, "appname", PPConfig.appPackageName());
        JSONUtil.put(appData, "sfcode", "dcr");

        if (PPConfig.isDevelopmentMode()) {
            // Enable Nielsen SDK debug logging in development mode
            JSONUtil.put(appData, "nol_devDebug", "DEBUG");
        }

        Context context = Application.context();

        j callback = new j() {
            @Override
            public void onAppSdkEvent(long timestamp, int mask, String message) {
                PPLog.Log(String.format(
                        "Nielsen: onAppSdkEvent timestamp : %s code: %s description: %s.", timestamp, mask, message));
            }
        };

        // Create the appSDK framework with the config we setup and this library context.
        appSdk = new g_2(context, appData, callback);

        // The lifecycle listener is only registered when this is true. Otherwise the failure is
        // only logged.
        if (appSdk.U0()) {
            if (context instanceof android.app.Application) {

                // When the app returns to the foreground, an event with asset id "foreground" is
                // sent.
                SdkBgFgDetectionUtility sdkBgFgDetectionUtility =
                        new SdkBgFgDetectionUtility((android.app.Application) context, appSdk,
                                () -> {
                                    // record foreground event.
                                    sendEvent("foreground");
                                });

                sdkBgFgDetectionUtility.handleSdkLifecycleEvents();
            }
        } else {
            PPLog.Log("Nielsen: Failed in creating the App SDK framework.");
        }

        return super.init(config);
    }



    /**
     * The asset name is sanitised, while section and segA from the config are sent as they are.
     */
    private void sendEvent(String asset) {
        JSONObject metadata = new JSONObject();

        JSONUtil.put(metadata, "type", "static");
        JSONUtil.put(metadata, "assetid", sanitisedString(asset));
        JSONUtil.put(metadata, "section", section);
        JSONUtil.put(metadata, "segA", segA);

        appSdk.W0(metadata);

        PPLog.Log(String.format("Nielsen: loadMetadata %s", metadata.toString()));
    }

    /**
     * Example: "/Edition 1/Page_2" becomes "Edition 1 Page 2" and then "Edition-1-Page-2". Null
     * stays null, and an empty or all-symbol name gives "". Only one leading slash is removed.
     */
    private String sanitisedString(String asset) {

        String sanitised = null;
        if (asset != null) {
            sanitised = asset.startsWith("/")?asset.substring(1):asset;
            sanitised = sanitised.replaceAll("[^A-Za-z0-9]", " ");
            // Remove leading/trailing whitespace and reduce consecutive space characters
            // to a single dash
            sanitised = sanitised.trim().replaceAll("\\s+", "-");
        }

        return sanitised;
    }


    @Override
    public void trackEvent(String event, HashMap<String, Object> eventParams) {

        if (!appSdk.U0()) {
            return;
        }

        // Event must not be null. Opening the ToC holds back page events again until it closes.
        if (event.equals("TableOfContentsOpened")) {

            isTocClosed = false;

            // If user is in Edition but opens up the Table of contents also send an event.
            String activeEditionName = (String) eventParams.get("KGAnalyticsContextEditionName");
            if (activeEditionName != null) {
                sendEvent(activeEditionName);
            }

        }

        if (event.equals("TableOfContentsClosed")) {

            isTocClosed = true;

            // When the Table of contents is closed, send an event for the page underneath.
            if (activePage != null) {
                sendEvent(activePage);
            }
        }

    }

    /**
     * State is recomputed only when the uuid changes. A null uuid, or a document that cannot be
     * found, leaves isTocClosed as it was.
     */
    private void setActiveEditionId(String editionuuid) {

        if (editionuuid != null && !editionuuid.equals(activeEditionId)) {
            activeEditionId = editionuuid;

            // We need to check if the edition has an autoopen ToC.
            // In that case the ToC starts open and page events are held back until it closes.
            Document edition = DocumentManager.sharedManager().documentWithUuid(activeEditionId);
            if (edition != null) {
                String tocEffectJson = edition.categoryWithScheme("http://schema.pugpig.com/toc_style");
                boolean hasAutoOpen = false;

                if (tocEffectJson != null) {
                    Dictionary tocEffectProps = PPStringUtils.dictionaryFromPugpigPropertyString(tocEffectJson);
                    if (tocEffectProps != null ) {
                        // The key only has to be present. Its value is not checked.
                        hasAutoOpen = tocEffectProps.objectForKey("autoopen") != null;
                    }
                }
                isTocClosed = !hasAutoOpen;
            }
        }
    }

    @Override
    public void trackScreen(String screenName, HashMap<String, Object> eventParams) {

        if (!appSdk.U0()) {
            return;
        }

        // In an edition, the active page name is sent to nielsen instead of the screen name
        if (screenName.startsWith("/Edition")) {
            // This must run before the isTocClosed check, so a newly entered edition with an
            // auto-open ToC holds back its first page.
            setActiveEditionId((String) eventParams.get("KGAnalyticsContextEditionUuid"));

            // Save this screen name as the active page if we're in an edition.
            // And set the screenName to have this as the value
            screenName = (String) eventParams.get("KGAnalyticsContextPageName");
            // This is stored even when nothing is sent, including null, so closing the ToC reports
            // the latest page.
            activePage = screenName;

            // Page events are only sent while the ToC is closed.
            if (!isTocClosed || screenName == null) {
                return;
            }
        }

        // Outside an edition, the screen name itself is the asset. ScreenName must not be null.
        sendEvent(screenName);
    }

}
