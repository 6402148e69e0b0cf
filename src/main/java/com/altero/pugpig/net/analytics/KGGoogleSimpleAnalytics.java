/*
 * Reports screens, events and purchases to Google Analytics through _tracker, attaching context
 * values and configured properties as numbered custom dimensions. init must run first: it reads
 * the tracking id and options from the config dictionary and creates _tracker, which the other
 * overrides use without a null check. Each screen or event hit first gets the fixed context
 * dimensions listed in gaTrackedDimensions. It then gets any screen or user property whose key
 * names an index of 18 or more. Purchases are sent as a one-product transaction named from the
 * store provider and the purchase kind, and user properties can supply a user id set on _tracker.
 */
package com.altero.pugpig.net.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.f_2;
import com.google.android.gms.analytics.g.a_2;
import com.google.android.gms.analytics.g.b_2;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KGGoogleSimpleAnalytics extends SimpleAnalytics {

    /**
     * Entry i supplies dimension i + 1, so the feed is 1, the author 11 and the audio values 14
     * and 15, while the two nulls leave 12 and 13 alone. Inserting or removing an entry shifts
     * every later index.
     */
    private final String[] gaTrackedDimensions = new String[]{
            "KGAnalyticsContextFeed",
            "KGAnalyticsContextOrientation",
            "KGAnalyticsContextConnectivity",
            "KGAnalyticsContextSubscriberStatus",
            "KGAnalyticsContextEditionName",
            "KGAnalyticsContextEditionCost",
            "KGAnalyticsContextPageType",
            "KGAnalyticsContextPageNumber",
            "KGAnalyticsContextPageName",
            "KGAnalyticsContextSection",
            "KGAnalyticsContextAuthor",
            null,
            null,
            "KGAnalyticsContextAudioElapsedSeconds",
            "KGAnalyticsContextAudioTotalSeconds"
    };

    private f_2 _tracker;

    private void applyCustomDimensionsFromContext(c_2 builder, Map<String, Object> context) {
        for (int i = 0; i < gaTrackedDimensions.length; ++i) {
            String dimension = gaTrackedDimensions[i];
            if (dimension != null) {
                // Called for each non-null entry even when the context lacks that key; in that
                // case null is passed as the value.
                builder.d(i + 1, safeStringContextValue(context, dimension));
            }
        }

        // Screen and user properties are applied wherever their key maps to a custom dimension

        Dictionary screenProperties = customScreenProperties();

        // customDimensionIndexFromKey only returns 18 or more, so these property dimensions never
        // collide with the fixed 1 to 15 above.
        for (String key : screenProperties.allKeys()) {
            int dimension = customDimensionIndexFromKey(key);

            if (dimension == -1) {
                continue;
            }

            // Each mapped property value is cast to a list of strings and only its first element
            // is used; an empty list leaves that dimension untouched.
            @SuppressWarnings("unchecked") ArrayList<String> array = (ArrayList<String>)screenProperties.objectForKey(key);

            if (!array.isEmpty()) {
                builder.d(dimension, array.get(0));
            }
        }

        Dictionary userProperties = customUserProperties();

        for (String key : userProperties.allKeys()) {
            int dimension = customDimensionIndexFromKey(key);

            if (dimension == -1) {
                continue;
            }

            @SuppressWarnings("unchecked") ArrayList<String> array = (ArrayList<String>)userProperties.objectForKey(key);

            if (!array.isEmpty()) {
                builder.d(dimension, array.get(0));
            }
        }
    }

    private int customDimensionIndexFromKey(String key) {
        int result = -1;

        if (key.startsWith("http://schema.pugpig.com/custom_analytics/")) {
            int sepLoc = key.indexOf('#');
            if (sepLoc != -1) {
                // +1 to skip over the delimiter (not included in result)
                String indexString = key.substring(sepLoc + 1);
                int dimension = StringUtils.stringIntegerValue(indexString);
                if (dimension >= 18) {
                    result = dimension;
                }
            }
        }

        return result;
    }

    /**
     * A list yields its first element and a string yields itself. Anything else, including a
     * missing key, an empty list or a null context, yields null.
     */
    private String safeStringContextValue(Map<String, Object> context, String key) {
        Object value = (context != null) ? context.get(key) : null;

        if (value instanceof ArrayList) {
            @SuppressWarnings("unchecked") ArrayList<String> array = (ArrayList<String>)value;
            if (array.size() > 0) {
                return array.get(0);
            }
        }

        if (value instanceof String) {
            return (String)value;
        }

        return null;
    }

    private void trackPurchaseForTransaction(String purchaseName, String productID, String currencyCode, double price, String transactionId, String storeProvider, String category) {
        c_2<d_2> trx = new d_2();
        a_2 gaProduct = new a_2();
        b_2 gaAction = new b_2("purchase");

        // The same price is passed to both the product and the purchase action.
        gaProduct.d(purchaseName).c(productID).f(1).e(price).b(category);
        gaAction.d(transactionId).c(storeProvider).e(price);

        trx.a(gaProduct).e(gaAction);

        // A null or empty currency code skips this, so &cu is not touched here.
        if (!TextUtils.isEmpty(currencyCode)) {
            _tracker.m1("&cu", currencyCode);
        }

        _tracker.l1(trx.b());

        PPLog.Log("Sending e-commerce transaction (%s Purchase) event with data:\n\tStore Provider %s\n\tProduct ID: %s\n\tTransaction ID: %s\n\tPrice: %f\n\tCurrency: %s", purchaseName, storeProvider, productID, transactionId, price, currencyCode);
    }

    // Analytics interface

    @Override
    public Object init(Dictionary properties) {
        final String trackingId = (String)properties.objectForKey("Google Analytics Tracking ID");

        // These defaults apply only when a key is absent: IP anonymising on, dispatch period -1,
        // and advertising features off.
        boolean anonymize = true;
        int dispatchPeriod = -1;
        boolean enableAdvertisingFeatures = false;

        if (properties.objectForKey("Anonymize IP") != null) {
            anonymize = properties.boolForKey("Anonymize IP");
        }

        if (properties.objectForKey("Dispatch Period") != null) {
            dispatchPeriod = properties.integerForKey("Dispatch Period");
        }

        if ( (properties.objectForKey("Enable Advertising Features") != null) && (properties.boolForKey("Enable Advertising Features")) ) {
            enableAdvertisingFeatures = true;
        }

        com.google.android.gms.analytics.a_2 analytics = com.google.android.gms.analytics.a_2.i(Application.context());
        this._tracker = analytics.l(trackingId);

        _tracker.n1(anonymize);
        _tracker.k1(enableAdvertisingFeatures);

        // The advertising id lookup runs on a new thread and only logs its result; any exception
        // is logged and dropped.
        new Thread(() -> {
            try {
                c.b.a.d.a.a.a_2.a_3 adInfo = c.b.a.d.a.a.a_2.b(Application.context());
                String advertisingId = adInfo.a();
                boolean optOutEnabled = adInfo.b();
                PPLog.Log("GoogleAnalytics: Advertising ID (IDFA): %s (limited ? %s)", advertisingId, optOutEnabled);
            } catch (Exception e) {
                PPLog.Log("GoogleAnalytics: Failed to get Advertising ID (IDFA): %s", e.getLocalizedMessage());
            }
        }).start();

        // Only a configured value of zero or more is passed on; the default -1 leaves the period
        // unset here.
        if (dispatchPeriod >= 0) {
            analytics.o(dispatchPeriod);
        }
        
        return super.init(properties);
    }

    @Override
    public void setAppName(String appName) {
        super.setAppName(appName);
        _tracker.o1(appName);
    }

    @Override
    public void setCustomUserProperties(Dictionary customUserProperties) {
        // Only keys that resolve to an index of 18 or more and start with the UserID prefix count.
        // If several match, the last one met in allKeys order wins, and if none match, null is
        // passed for &uid. For example ".../UserID#19" mapped to ["abc"] gives "abc".
        super.setCustomUserProperties(customUserProperties);

        // Google Analytics supports a "User ID", which is set on the tracker so that it is
        // sent with every hit.
        String uid = null;

        Dictionary props = customUserProperties();
        if (props != null) {
            for (String key : props.allKeys()) {
                int dimension = customDimensionIndexFromKey(key);

                if (dimension == -1) {
                    continue;
                }

                String literal = safeStringContextValue(props.map(), key);

                if ( (literal != null) && (key.startsWith("http://schema.pugpig.com/custom_analytics/UserID")) ) {
                    uid = literal;
                }
            }
        }

        _tracker.m1("&uid", uid);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is inverted: enabling tracking passes false to m on the shared analytics
        // instance.
        com.google.android.gms.analytics.a_2.i(Application.context()).m(!enabled);
    }

    @Override
    public void setVersion(String appVersion) {
        super.setVersion(appVersion);
        _tracker.p1(appVersion);
    }

    @Override
    public void trackEvent(String event, final HashMap<String, Object> context) {
        // label starts empty but becomes null when a non-null context has no label entry.
        String label = "";

        if (context != null) {
            label = (String)context.get("KGAnalyticsContextLabel");
        }

        com.google.android.gms.analytics.b_2 eventBuilder = new com.google.android.gms.analytics.b_2();
        eventBuilder.f(event).h(label);

        applyCustomDimensionsFromContext(eventBuilder, context);

        _tracker.l1(eventBuilder.b());
    }

    @Override
    public void trackScreen(String screen, final HashMap<String, Object> context) {
        // The screen name is set on _tracker before the hit is built; the hit itself carries only
        // the dimensions.
        _tracker.q1(screen);

        c_2<d_2> screenBuilder = new d_2();
        applyCustomDimensionsFromContext(screenBuilder, context);

        _tracker.l1(screenBuilder.b());
    }

    @Override
    public void trackSingleIssuePurchase(String productID, String currencyCode, double price, String transactionId, String storeProvider) {
        // The base class handling runs before the Google Analytics transaction is sent.
        super.trackSingleIssuePurchase(productID, currencyCode, price, transactionId, storeProvider);

        // Spaces are removed only for the purchase name: "My Store" gives "MyStoreSinglePurchase",
        // and a null or empty provider gives just "SinglePurchase". The unmodified provider
        // string, spaces included, is still passed on.
        String gaProviderString = "";

        if (!TextUtils.isEmpty(storeProvider)) {
            gaProviderString = storeProvider.replace(" ", "");
        }

        trackPurchaseForTransaction(gaProviderString + "SinglePurchase", productID, currencyCode, price, transactionId, storeProvider, "Single Issue");
    }

    @Override
    public void trackSubscriptionPurchase(String productID, String currencyCode, double price, String transactionId, String storeProvider) {
        super.trackSubscriptionPurchase(productID, currencyCode, price, transactionId, storeProvider);

        String gaProviderString = "";

        if (!TextUtils.isEmpty(storeProvider)) {
            gaProviderString = storeProvider.replace(" ", "");
        }

        // Differs from the single-issue path only in the name suffix and the category.
        trackPurchaseForTransaction(gaProviderString + "Subscriber", productID, currencyCode, price, transactionId, storeProvider, "Subscription");
    }

}
