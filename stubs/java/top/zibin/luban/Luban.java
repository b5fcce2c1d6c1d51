// Stand-in for Luban (top.zibin.luban), whose served build has other listener methods than the app's: compresses an
// image file on the calling thread (scaled so that its longer side is at most 1280 px, JPEG quality 60) into the
// target folder (default: the cache folder) and reports to the listener. Files at most ignoreBy KB in size, and
// files that the filter refuses, are reported unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreByKb = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Luban itself compresses on a background executor and reports through a main-thread
         * handler; here each listener call happens inside launch, before it returns.
         */
        public void launch() {
            if (listener != null) listener.onStart();
            try {
                File result = compress();
                if (listener != null) listener.onSuccess(result);
            } catch (IOException e) {
                if (listener != null) listener.onError(e);
            }
        }

        private File compress() throws IOException {
            if (file == null || !file.isFile()) throw new IOException("no image file: " + file);
            if ((filter != null && !filter.apply(file.getPath())) || file.length() <= ignoreByKb * 1024L) return file;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // Luban turns a JPEG upright by its EXIF orientation before saving; this stub writes
            // the pixels as decoded, and Bitmap.compress writes no EXIF data.
            Bitmap bitmap = decode(options);
            if (bitmap == null) throw new IOException("not an image: " + file);
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
            File out = new File(dir, "luban_" + System.nanoTime() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
