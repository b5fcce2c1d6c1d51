// Stand-in for Luban's top.zibin.luban.OnCompressListener: told when a compression starts, and its file or error.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
