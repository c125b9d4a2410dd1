/*
 * Sends purchase events to the Kochava tracker. init builds the tracker from the first SDK
 * parameter and reports the result through the listener. setUserId stores an ID that
 * onChargeSuccess attaches to each Purchase event, so init must succeed before any charge is
 * reported.
 */
package com.galtalix.platform.kochava;

import android.app.Activity;

import com.galtalix.platform.core.connection.StatisticsConnection;
import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

public class KochavaConnection extends StatisticsConnection {
    public static final String TAG = "KochavaConnection";
    /**
     * Created only in init; onChargeSuccess uses it directly.
     */
    private Feature kTracker;
    private String UserID;

    @Override
    public void init(Activity activity, ConnInitListener listener) {
        try {
            setId(103);
            HashMap<String, Object> kParamsMap = new HashMap<String, Object>();
            // Any failure here or in the constructor, such as an empty parameter array, is caught
            // below and reported through onError.
            kParamsMap.put("kochava_app_id", getSdkParams(1)[0]);
            kTracker = new Feature(activity, kParamsMap);
            listener.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError("KochavaConnection init with exception");
        }
    }

    public void setUserId(String userId) {
        UserID = userId;
    }

    public void onChargeSuccess(String gameOrderNO, String productId, double currencyAmount, String currencyType,
                                double virtualCurrencyAmount) {
        EventParameters ev = new EventParameters(EventType.Purchase);
        // UserID stays null until setUserId is called.
        ev.userId(UserID);
        ev.currency(currencyType);
        // The tracker takes a float, so the double amount is narrowed here.
        ev.price((float) currencyAmount);
        ev.orderId(gameOrderNO);
        ev.contentId(productId);
        kTracker.eventStandard(ev);
    }
}
