/*
 * Process-wide image loader. load records the address each ImageView last asked for and serves a
 * memory-cache hit at once. Otherwise it decodes on the shared ThreadPoolManager pool, caches the
 * result and posts it back to the main thread. The posted step shows the bitmap only if the view
 * still wants that address. http addresses are fetched over HttpURLConnection, and anything else
 * is read as a local path through ImageUtil.readBitMap.
 */
package com.lannora.ctj_android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lannora.ctj_android.CTJApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载: http地址或file://路径, 后台线程读取, 内存缓存, 主线程显示
 */
public class ImageLoaderUtil {

	private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();
	/**
	 * The budget is one eighth of the VM heap limit in bytes. sizeOf charges rowBytes times
	 * height: a 1000x800 RGB_565 bitmap costs 2000*800 = 1,600,000 bytes. Least recently used
	 * entries are evicted once the budget is passed.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final Handler handler = new Handler(Looper.getMainLooper());
	// 每个ImageView最后请求的地址; View的tag留给页面使用(如图片序号)
	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	private ImageLoaderUtil() {
	}

	public static ImageLoaderUtil getInstance() {
		return INSTANCE;
	}

	public void displayImage(String uri, ImageView imageView) {
		load(uri, imageView, true);
	}

	void load(final String uri, final ImageView imageView, final boolean useCache) {
		// Recorded before any early return, so a cache hit or a null uri also overrides an older
		// request still in flight for this view.
		requested.put(imageView, uri);
		Bitmap cached = useCache && uri != null ? cache.get(uri) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// A null uri leaves the current picture in place and fetches nothing.
		if (uri == null) {
			return;
		}
		ThreadPoolManager.getInstance().executeTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri);
				// A failed decode is neither cached nor shown, so the view keeps what it had and a
				// later call tries again.
				if (bitmap == null) {
					return;
				}
				if (useCache) {
					cache.put(uri, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用时只显示最后一次请求的图片
						if (uri.equals(requested.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(String uri) {
		try {
			// Any address beginning with http goes over the network with 30-second connect and
			// read timeouts; the stream and connection are released in finally even if decoding
			// throws.
			if (uri.startsWith("http")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
					conn.disconnect();
				}
			}
			return ImageUtil.readBitMap(CTJApp.getInstance(), Uri.parse(CommonUtil.addFileBegin(uri)));
		} catch (IOException e) {
			L.e("ImageLoaderUtil " + uri + " " + e.getLocalizedMessage());
			return null;
		}
	}
}
