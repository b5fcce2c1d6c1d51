// Stand-in for PictureSelector 2.x's picker and camera screens: there is no gallery or camera here, so it returns
// the files that the system property picture.selector.paths lists (comma-separated paths; default: none, which
// cancels). It keeps those of the asked kind (image or video by file extension), within the counts and size limit,
// compresses images through Luban when asked, and finishes with them as its result. The camera returns one file.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The camera flag forces single mode, so only the first file that fits comes back. The library
 * takes MIME types from the media store, but here the type comes from the file extension alone:
 * photo.JPG gives image/jpeg, clip.mov gives video/mov, and any extension not in the video list
 * counts as an image.
 */
public class PictureSelectorActivity extends Activity {
    static final String CHOOSE_MODE = "chooseMode";
    static final String CAMERA = "camera";
    static final String SINGLE = "single";
    static final String COMPRESS = "compress";
    static final String MAX_IMAGES = "maxSelectNum";
    static final String MAX_VIDEOS = "maxVideoSelectNum";
    static final String MAX_MB = "queryMaxFileSize";
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "mov", "avi", "webm"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int mode = in.getIntExtra(CHOOSE_MODE, PictureMimeType.ofAll());
        boolean single = in.getBooleanExtra(SINGLE, false) || in.getBooleanExtra(CAMERA, false);
        int maxImages = single ? 1 : in.getIntExtra(MAX_IMAGES, 9);
        int maxVideos = single ? 1 : in.getIntExtra(MAX_VIDEOS, 1);
        long maxBytes = in.getIntExtra(MAX_MB, 0) * 1024L * 1024L;
        boolean compress = in.getBooleanExtra(COMPRESS, false);

        ArrayList<LocalMedia> result = new ArrayList<>();
        int images = 0;
        int videos = 0;
        for (String path : System.getProperty("picture.selector.paths", "").split(",")) {
            File file = new File(path.trim());
            if (!file.isFile() || (maxBytes > 0 && file.length() > maxBytes)) continue;
            String mime = mimeType(file.getName());
            boolean video = PictureMimeType.eqVideo(mime);
            if (video ? mode == PictureMimeType.ofImage() || videos == maxVideos
                    : mode == PictureMimeType.ofVideo() || images == maxImages) continue;
            if (single && !result.isEmpty()) break;
            final LocalMedia media = new LocalMedia(file.getPath(), mime);
            if (video) {
                videos++;
            } else {
                images++;
                if (compress) compress(file, media);
            }
            result.add(media);
        }
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, result));
        }
        finish();
    }

    private void compress(File file, final LocalMedia media) {
        Luban.with(this).load(file).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File compressed) {
                media.setCompressPath(compressed.getPath());
            }

            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }

    private static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(ext)) return "video/" + ext;
        }
        return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }
}
