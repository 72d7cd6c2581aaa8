// Stand-in for android-gif-drawable's GifImageView (its GIF decoder is native code that can't load on the
// JVM): a plain ImageView, showing a GIF resource as a still image.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
