/*
 * Works as a WebRTC VideoSink for remote frames. onFrame hands each frame to a single worker
 * thread, which converts it to an ARGB bitmap, counts faces on every fifth processed frame, and
 * blurs the bitmap while blurActive is true. The busy flag keeps at most one frame in flight, and
 * frames that arrive in the meantime are dropped. onFrame and release share one lock, so no frame
 * is queued after shutdown.
 */
package blur;

import android.graphics.Bitmap;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes the remote video frames and, on its own thread, turns each into a bitmap: every few
 * frames FrameAnalyzer counts the faces in it, and while blurActive FrameBlurrer blurs it.
 */
public class FrameProcessor implements VideoSink {
    /**
     * Faces are counted on every this many processed frames.
     */
    private static final int ANALYZE_EVERY = 5;

    /**
     * Other threads may switch this at any time; the worker reads it once per frame.
     */
    public final AtomicBoolean blurActive = new AtomicBoolean(true);

    private final FrameAnalyzer frameAnalyzer;
    private final FrameBlurrer frameBlurrer;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A frame that comes while the last one is still worked on is dropped.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Only the worker thread reads or changes this, so it needs no synchronization. It counts
     * processed frames, so dropped frames do not shift the five-frame rhythm.
     */
    private int frameCount = 0;

    public FrameProcessor(EglBase.Context eglContext, FrameAnalyzer.Listener analyzerListener, FrameBlurrer.Listener blurrerListener) {
        frameAnalyzer = new FrameAnalyzer(analyzerListener);
        frameBlurrer = new FrameBlurrer(blurrerListener);
    }

    @Override
    public synchronized void onFrame(VideoFrame frame) {
        // A frame is dropped when the executor is shut down or a previous frame is still in work.
        // The compareAndSet claims the single slot.
        if (executor.isShutdown() || !busy.compareAndSet(false, true)) {
            return;
        }
        // Retained because the frame is used after onFrame returns. The finally block releases it,
        // whatever the analysis or blur does.
        frame.retain();
        executor.execute(() -> {
            try {
                // Converting to I420 gives separate Y, U and V planes, whatever the source buffer
                // type is.
                Bitmap bitmap = toBitmap(frame.getBuffer().toI420());
                // The counter is read and then incremented, so processed frames 0, 5, 10 and so on
                // are analyzed.
                if (frameCount++ % ANALYZE_EVERY == 0) {
                    frameAnalyzer.analyze(bitmap);
                }
                if (blurActive.get()) {
                    frameBlurrer.blur(bitmap);
                }
            } finally {
                frame.release();
                // Frees the slot only after the frame is released, so the next frame is accepted
                // only once this one is fully done.
                busy.set(false);
            }
        });
    }

    /**
     * Stops taking frames; the frame in hand is finished, then the blurrer is freed.
     */
    public synchronized void release() {
        if (!executor.isShutdown()) {
            // Queued behind any frame already in work, so the blurrer is not freed while it is
            // still blurring.
            executor.execute(frameBlurrer::release);
            executor.shutdown();
        }
    }

    /**
     * I420 to ARGB with the BT.601 coefficients.
     */
    private static Bitmap toBitmap(VideoFrame.I420Buffer i420) {
        // The strides are used because each plane row may be longer than the visible width.
        int width = i420.getWidth();
        int height = i420.getHeight();
        ByteBuffer dataY = i420.getDataY();
        ByteBuffer dataU = i420.getDataU();
        ByteBuffer dataV = i420.getDataV();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = dataY.get(row * i420.getStrideY() + col) & 0xff;
                // Chroma is subsampled 2×2, so each U and V sample covers four pixels; pixel (row
                // 3, col 5) reads chroma sample (1, 2). Subtracting 128 centres chroma on zero.
                int u = (dataU.get(row / 2 * i420.getStrideU() + col / 2) & 0xff) - 128;
                int v = (dataV.get(row / 2 * i420.getStrideV() + col / 2) & 0xff) - 128;
                // For example, y = 100, u = 0, v = 50 gives r = 100 + 70 = 170, g = 100 − 35 = 65
                // and b = 100.
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                // Packs the pixel as opaque ARGB: alpha 0xff, then red, green and blue, 8 bits
                // each.
                pixels[row * width + col] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        // Frees the converted I420 buffer; the source frame is released separately by the caller.
        i420.release();
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
