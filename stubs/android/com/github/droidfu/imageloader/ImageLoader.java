// Stand-in for droid-fu's ImageLoader (not served from a registry): a small working replacement
// with the members the app calls. It downloads a picture on its own thread pool and sets it on the
// view on the main thread, unless the view has been given another picture meanwhile.
package com.github.droidfu.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
    private static ThreadPoolExecutor pool;
    private static Handler handler;

    public static synchronized void initialize(Context context) {
        if (pool == null) {
            pool = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
        }
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized void setThreadPoolSize(int size) {
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
    }

    /** The view's tag names the picture it waits for, so a recycled row shows only its own. */
    public static void start(final String url, final ImageView view) {
        view.setTag(url);
        pool.execute(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    handler.post(new Runnable() {
                        public void run() {
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("ImageLoader", "could not load " + url, e);
                }
            }
        });
    }
}
