/*
 * Forwards screen and table-of-contents events to the Chartbeat tracker as page views with
 * slash-joined paths. init must find both an account id and a domain, or every later tracking call
 * returns at once. A successful init also starts a 4.5 second foreground ping and subscribes to
 * auth changes, which set the user state to paid, logged in or anonymous. Edition pages are sent
 * as views only while the table of contents is closed. That closed state is reset for each new
 * edition from its toc_style category, and editions with autoopen start with the contents open.
 * All other screens are tracked directly under their sanitised name.
 */
package com.altero.pugpig.net.analytics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartbeat.androidsdk.Tracker;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.net.auth.PPPurchasesManager;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.NotificationCenter;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.PPStringUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class KGChartbeatAnalytics extends SimpleAnalytics {

    /**
     * Guards trackEvent and trackScreen; it stays false when init saw a missing account id or
     * domain.
     */
    boolean setUp = false;
    /**
     * The last page name seen on an edition screen; it is replayed as a view when the table of
     * contents closes.
     */
    private String activePage = null;
    /**
     * While false, edition page screens only update activePage and no view is sent.
     */
    private boolean isTocClosed = false;
    private String activeEditionId = null;

    /**
     * Skips null or empty parts, drops one leading slash from each part and sanitises it. For
     * example ("My Issue", "/page 2") gives "/My-Issue/page-2", and no usable parts give an empty
     * string.
     */
    private String buildPath(String...components) {
        StringBuilder builder = new StringBuilder();

        for (String component : components) {
            if (!TextUtils.isEmpty(component)) {
                builder.append("/");

                if (component.startsWith("/")) {
                    component = component.substring(1);
                }

                builder.append(sanitiseString(component));
            }
        }

        return builder.toString();
    }

    private String sanitiseString(String str) {
        // Trims, then turns each run of whitespace into one hyphen, so " a  b " becomes "a-b".
        return str.trim().replaceAll("\\s+", "-");
    }

    private void setActiveEditionId(String activeEditionId) {
        // A repeat of the current edition is ignored, so paging within one edition does not reset
        // the contents state; null changes nothing.
        if (activeEditionId == null || activeEditionId.equals(this.activeEditionId)) {
            return;
        }
        this.activeEditionId = activeEditionId;

        // First we get the relevant edition object, and check the category list to see if AutoOpen is set.
        Document document = DocumentManager.sharedManager().documentWithUuid(activeEditionId);
        // If the edition is not found, its id is still remembered but isTocClosed keeps its
        // previous value.
        if (document != null) {
            boolean autoOpen = false;

            String tocStyle = document.categoryWithScheme("http://schema.pugpig.com/toc_style");
            if (tocStyle != null) {
                Dictionary tocStyleProperties = PPStringUtils.dictionaryFromPugpigPropertyString(tocStyle);
                // Only the presence of the autoopen key counts, not its value.
                if (tocStyleProperties != null && tocStyleProperties.objectForKey("autoopen") != null) {
                    autoOpen = true;
                }
            }

            // With autoopen present the contents start open, so page views are held back until
            // TableOfContentsClosed.
            isTocClosed = !autoOpen;
        }
    }

    private void track(String path, String title) {
        track(path, title, new HashMap<>());
    }

    private void track(String path, String title, final HashMap<String, Object> context) {
        String author = (String)context.get("KGAnalyticsContextAuthor");
        String section = (String)context.get("KGAnalyticsContextSection");

        // Set before every trackView, so each view carries this context's author and section, or
        // empty strings when they are absent.
        Tracker.setAuthors(author == null ? "" : author);
        Tracker.setSections(section == null ? "" : section);

        Tracker.trackView(Application.context(), path, title);
    }

    // Invoked by name through NotificationCenter
    @SuppressWarnings("unused")
    private void updateAuthState() {
        // Subscriber status is checked first, so a logged-in subscriber is reported as paid.
        if (PPPurchasesManager.sharedManager().isSubscriber()) {
            Tracker.setUserPaid();
        } else if (PPPurchasesManager.sharedManager().isLoggedIn()) {
            Tracker.setUserLoggedIn();
        } else {
            Tracker.setUserAnonymous();
        }
    }

    @Override
    public Object init(final Dictionary properties) {
        super.init(properties);

        String accountId = properties.stringForKey("accountId");
        String domain = properties.stringForKey("domain");
        boolean enableDebug = properties.boolForKey("enableDebug");

        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(domain)) {
            PPLog.Log("Chartbeat: invalid configuration");
        } else {
            Tracker.setupTracker(accountId, domain, Application.context());

            if (enableDebug) {
                Tracker.DEBUG_MODE = true;
            }

            // TimerTask runs on the timer's own thread, so the interaction ping is posted to the
            // main looper and skipped while the app is in the background.
            Timer timer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (Application.delegate().appIsInForeground()) {
                        // Ping at a fixed interval of 4.5 sec (4500 millisec)
                        new Handler(Looper.getMainLooper()).post(Tracker::userInteracted);
                    }
                }
            };

            timer.schedule(timerTask, 4500, 4500);

            // updateAuthState is not called here, so the user state stays unset until the first
            // auth notification arrives.
            NotificationCenter.addObserver(this, "updateAuthState", "KGAuthChangeNotification", null);

            PPLog.Log("Chartbeat: enabled");

            setUp = true;
        }

        return this;
    }

    @Override
    public void trackEvent(String event, final HashMap<String, Object> context) {
        if (!setUp) {
            return;
        }

        // Opening the contents sends a view for the edition alone, for example path
        // "/Spring-Issue".
        if (event.equals("TableOfContentsOpened")) {
            isTocClosed = false;

            String editionName = (String)context.get("KGAnalyticsContextEditionName");
            if (editionName != null) {
                track(buildPath(editionName), editionName);
            }
        }

        if (event.equals("TableOfContentsClosed")) {
            isTocClosed = true;

            // Closing replays the last edition page, because page views were not sent while the
            // contents were open.
            if (activePage != null) {
                String editionName = (String)context.get("KGAnalyticsContextEditionName");
                track(buildPath(editionName, activePage), activePage, context);
            }
        }
    }

    @Override
    public void trackScreen(String screen, final HashMap<String, Object> context) {
        if (!setUp) {
            return;
        }

        if (screen.startsWith("/Edition")) {
            setActiveEditionId((String)context.get("KGAnalyticsContextEditionUuid"));
            // Overwritten on every edition screen, even with null, so a later close replays only
            // the latest page.
            activePage = (String)context.get("KGAnalyticsContextPageName");

            if (isTocClosed) {
                if (activePage != null) {
                    String editionName = (String)context.get("KGAnalyticsContextEditionName");
                    track(buildPath(editionName, activePage), activePage, context);
                }
            }
        } else {
            String pageName = (String)context.get("KGAnalyticsContextPageName");

            // Non-edition screens get a path with no leading slash, for example "Store Front"
            // becomes "Store-Front". The page name is used as the title when present.
            track(sanitiseString(screen), !TextUtils.isEmpty(pageName) ? pageName : screen, context);
        }
    }

}
