/*
 * Counts the faces in one bitmap and reports the count or a failure through its Listener. The
 * listener runs on the caller's thread.
 */
package blur;

import android.graphics.Bitmap;
import android.media.FaceDetector;

/**
 * Counts the faces in a frame with the platform's face detector.
 */
public class FrameAnalyzer {

    public interface Listener {
        void onDetectedCount(int count);

        void onFailure();
    }

    /**
     * This is also the size of the result array, so findFaces never reports more than 3 faces.
     */
    private static final int MAX_FACES = 3;

    private final Listener listener;

    public FrameAnalyzer(Listener listener) {
        this.listener = listener;
    }

    public void analyze(Bitmap bitmap) {
        try {
            // The detector takes RGB_565 bitmaps of an even width.
            Bitmap face = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() & ~1, bitmap.getHeight(), false)
                    .copy(Bitmap.Config.RGB_565, false);
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            int count = new FaceDetector(face.getWidth(), face.getHeight(), MAX_FACES).findFaces(face, faces);
            listener.onDetectedCount(count);
        } catch (RuntimeException e) {
            listener.onFailure();
        }
    }
}
