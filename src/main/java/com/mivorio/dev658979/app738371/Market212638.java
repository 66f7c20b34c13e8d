/*
 * Opens a store page whose path comes from a string resource, choosing the Amazon Appstore, an
 * alternate market or Google Play according to FeatureFlags; each call passes a native-scheme link
 * and a web link to FeatureFlags.openMarketLink.
 */
package com.mivorio.dev658979.app738371;

import android.content.Context;
import android.widget.Toast;

public class Market212638 {

    public void runIntent(Context context) {

        String link = context.getApplicationContext().getResources().getString(R.string.Market212638_sublink);

        if (FeatureFlags.isAmazonMarket()) {

            String id = FeatureFlags.getAmazonAppId(link);
            // An empty app id shows an error toast instead of opening a link.
            if (id.length() > 0)
                FeatureFlags.openMarketLink(context, "amzn://apps/" + id,
                        "http://www.amazon.com/gp/mas/dl/" + id);
            else
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();

        } else if (FeatureFlags.isAlternateMarket()) {

            link = FeatureFlags.getAlternateMarketLink(context, link);
            if (link != null && !link.equals(""))
                FeatureFlags.openMarketLink(context, link, link);

        } else {
            // The web fallback depends on the resource's prefix: "details?" or "developer?" uses
            // the apps path over http, "dev?" uses the apps path over https, and anything else
            // goes under the store root.
            FeatureFlags.openMarketLink(context, "market://" + link,
                    (link.startsWith("details?") || link.startsWith("developer?")) ?
                            "http://play.google.com/store/apps/" + link :
                            (link.startsWith("dev?") ? "https://play.google.com/store/apps/" + link :
                                    "http://play.google.com/store/" + link));
        }
    }
}
