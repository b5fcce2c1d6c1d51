// Stand-in for PictureSelector 2.x's com.luck.picture.lib.engine.ImageEngine: the image loader the picker is given
// (the stand-in picker shows no images, so it calls none of it).
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
