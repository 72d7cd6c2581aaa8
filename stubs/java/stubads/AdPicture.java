// Part of the ad SDK stand-ins (ByteDance, iFlytek, Baidu, GDT), with no counterpart in them: the
// picture each stand-in's ad carries, a 1x1 grey PNG written to the app's cache, which image loaders
// read like any downloaded creative.
package stubads;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class AdPicture {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC";

    private AdPicture() {
    }

    /** The picture's file URL, under the SDK's name in the app's cache. */
    public static String of(Context context, String sdk) {
        File file = new File(context.getCacheDir(), sdk + "_ad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Uri.fromFile(file).toString();
    }
}
