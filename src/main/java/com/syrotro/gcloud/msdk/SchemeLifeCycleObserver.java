package com.syrotro.gcloud.msdk;

import android.os.Bundle;

/**
 * Wake-up links: the query of a scheme link as launch extras.
 */
public class SchemeLifeCycleObserver {
    /**
     * Each '&'-separated piece is split at its first '=' into a String extra; a piece without '='
     * gives "". Empty pieces and keys are skipped; values are kept as given.
     */
    public static Bundle parseUrl2Bundle(String query) {
        Bundle bundle = new Bundle();
        if (query == null || query.isEmpty()) {
            return bundle;
        }
        for (String piece : query.split("&")) {
            int eq = piece.indexOf('=');
            String key = eq < 0 ? piece : piece.substring(0, eq);
            if (!key.isEmpty()) {
                bundle.putString(key, eq < 0 ? "" : piece.substring(eq + 1));
            }
        }
        return bundle;
    }
}
