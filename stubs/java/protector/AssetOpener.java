/*
 * Stand-in for the protector runtime's asset opener: opens the asset plainly. The decrypting
 * streams of the security package stay unwired.
 */
package protector;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetOpener {
    public static InputStream getAuthInfo(AssetManager assets, String name) throws IOException {
        return assets.open(name);
    }
}
