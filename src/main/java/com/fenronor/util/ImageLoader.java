/*
 * Wraps Picasso for loading images into views, backed by an OkHttp client with a 30 MB disk cache.
 * init must run first: it stores the application context and the downloader in static fields and
 * installs the Picasso singleton. The display methods, loadBitmap, decodeBounds and clearCache all
 * rely on those fields. Every display path funnels into applyDisplayOptions, which turns an
 * ImageOptions into Picasso request settings, with DisplayOptionsFactory supplying shared or
 * per-resource option sets. Standalone helpers scale, compress, decode and Base64-encode bitmaps.
 */
package com.fenronor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
	/**
	 * Picasso uses this same downloader through the singleton, so clearCache evicts the cache that
	 * Picasso reads.
	 */
	private static ImageDownloader downloader;
	private static Context appContext;

	/**
	 * Only the first call has any effect, because appContext is already set afterwards.
	 * Picasso.setSingletonInstance throws if a singleton already exists, so this must run before
	 * any Picasso.with call.
	 */
	public static void init(Context context) {
		if (appContext == null) {
			appContext = context;
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// The cache directory comes from AppManager; 30 * 1024 * 1024 is 31,457,280 bytes.
			builder.cache(new Cache(AppManager.getCacheDir(), 30 * 1024 * 1024));
			downloader = new ImageDownloader(builder.build());
			Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(downloader).build());
		}
	}

	public static void display(String url, ImageView imageView) {
		display(url, imageView, null, null);
	}

	public static void display(String url, ImageView imageView, ImageLoadListener l) {
		display(url, imageView, null, l);
	}

	public static void displayImage(String url, ImageView imageView) {
		display(url, imageView, null, null);
	}

	public static void displayImage(String url, ImageView imageView, ImageOptions options) {
		display(url, imageView, options, null);
	}

	/**
	 * A null or empty url loads nothing. With options, the stub resource is shown directly;
	 * without options, the view keeps its current image.
	 */
	public static void display(String url, ImageView imageView, ImageOptions options, ImageLoadListener l) {
		if (TextUtils.isEmpty(url)) {
			if (options != null) {
				imageView.setImageResource(options.getStubResId());
			}
			return;
		}
		// "drawable://<id>" names a drawable resource of the app instead of a web address.
		RequestCreator creator = url.startsWith("drawable://")
				? Picasso.with(appContext).load(Integer.parseInt(url.substring("drawable://".length())))
				: Picasso.with(appContext).load(url);
		applyDisplayOptions(imageView, creator, options, l);
	}

	/**
	 * When centerInside is true, the image is also decoded as RGB_565, which uses 2 bytes per
	 * pixel instead of 4 for ARGB_8888. Both paths resize to width by height and center inside.
	 */
	public static void displayResized(String url, ImageView imageView, boolean centerInside, int width, int height, ImageOptions options, ImageLoadListener listener) {
		RequestCreator request = centerInside ? Picasso.with(appContext).load(url).resize(width, height).config(Bitmap.Config.RGB_565).centerInside() : Picasso.with(appContext).load(url).resize(width, height).centerInside();
		applyDisplayOptions(imageView, request, options, listener);
	}

	/**
	 * Null options fall back to the shared mode-0 defaults. Each option only adds a restriction or
	 * decoration to the request, and resource ids of 0 mean no placeholder or error image. With a
	 * listener, a Picasso Callback forwards success and failure; without one, the request runs
	 * with no notification.
	 */
	private static void applyDisplayOptions(ImageView imageView, RequestCreator request, ImageOptions options, final ImageLoadListener l) {
		if (options == null) {
			options = DisplayOptionsFactory.getOptionsByMode(0);
		}
		if (!options.memoryCacheEnabled) {
			// NO_CACHE with NO_STORE both skips reading the memory cache and skips storing the
			// decoded bitmap in it.
			request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
		}
		if (!options.isDiskCacheEnabled()) {
			// These flags reach ImageDownloader.load as the network policy, where they become
			// OkHttp noCache and noStore.
			request.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
		}
		if (!options.isFadeIn()) {
			request.noFade();
		}
		if (options.getStubResId() != 0) {
			request.placeholder(options.getStubResId());
		}
		if (options.getErrorResId() != 0) {
			request.error(options.getErrorResId());
		}
		if (options.isCircle()) {
			request.transform(new CircleTransformation());
		}
		if (l == null) {
			request.into(imageView);
		} else {
			request.into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					l.onLoadSuccess();
				}

				@Override
				public void onError() {
					l.onLoadFailed();
				}
			});
		}
	}

	public static void display(String url, ImageView imageView, ImageOptions options) {
		display(url, imageView, options, null);
	}

	public static Bitmap loadBitmap(String url) throws Exception {
		// Blocks until the bitmap is loaded; Picasso's get throws IllegalStateException on the
		// main thread.
		return Picasso.with(appContext).load(url).get();
	}

	public static BitmapFactory.Options decodeBounds(String url) throws Exception {
		// Fetches through the downloader directly, bypassing Picasso, and decodes only the header.
		// With inJustDecodeBounds set, the returned options hold outWidth and outHeight and no
		// pixel memory is allocated. Policy 0 means no cache control, so normal HTTP caching
		// applies. The stream is closed even if decoding throws.
		Downloader.Response responseStream = downloader.load(Uri.parse(url), 0);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream stream = responseStream.getInputStream();
		try {
			BitmapFactory.decodeStream(stream, null, o);
		} finally {
			stream.close();
		}
		return o;
	}

	public static void release() {
	}

	/**
	 * Empties the disk cache of downloaded images.
	 */
	public static void clearCache() {
		// Both checks are needed: downloader is null before init, and a client may have no cache.
		if (downloader != null && downloader.httpClient.cache() != null) {
			try {
				downloader.httpClient.cache().evictAll();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Picasso Downloader backed by OkHttp. The returned Response hands the body stream to Picasso
	 * to read.
	 */
	public static class ImageDownloader implements Downloader {
		OkHttpClient httpClient = null;

		public ImageDownloader(OkHttpClient httpClient) {
			this.httpClient = httpClient;
		}

		@Override
		public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
			// Translate Picasso's network policy into an OkHttp cache control
			CacheControl cacheControl = null;
			// Policy 0 sends no cache control, and offline-only forces an answer from the cache.
			// Otherwise, for example, NO_CACHE alone gives noCache, which skips reading the cache
			// but still stores the fresh response.
			if (networkPolicy != 0) {
				if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
					cacheControl = CacheControl.FORCE_CACHE;
				} else {
					CacheControl.Builder builder = new CacheControl.Builder();
					if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
						builder.noCache();
					}
					if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
						builder.noStore();
					}
					cacheControl = builder.build();
				}
			}
			Request.Builder builder = new Request.Builder().url(uri.toString());
			if (cacheControl != null) {
				builder.cacheControl(cacheControl);
			}
			okhttp3.Response response = httpClient.newCall(builder.build()).execute();
			int responseCode = response.code();
			// Codes of 300 and above are failures. The body is closed before throwing so its
			// connection is released.
			if (responseCode >= 300) {
				response.body().close();
				throw new Downloader.ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
			}
			// A non-null cacheResponse means the answer came from the disk cache at least in part,
			// and this flag is handed to Picasso in the Response.
			boolean fromCache = response.cacheResponse() != null;
			ResponseBody responseBody = response.body();
			// contentLength is -1 when the server does not state a length.
			return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
		}

		@Override
		public void shutdown() {
			// Closing the cache leaves the client unable to use it afterwards.
			okhttp3.Cache cache = httpClient.cache();
			if (cache != null) {
				try {
					cache.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Receives the outcome of a listener-taking display call through Picasso's Callback.
	 */
	public static interface ImageLoadListener {
		public void onLoadSuccess();

		public void onLoadFailed();
	}

	/**
	 * Crops the image to the largest centred circle.
	 */
	private static class CircleTransformation implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			// Example: a 300x200 source gives size 200, a crop origin of (50, 0), and a circle of
			// radius 100 centered at (100, 100).
			int size = Math.min(source.getWidth(), source.getHeight());
			Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
			// createBitmap can return the source itself when the crop covers all of it, so the
			// source is recycled only when a new bitmap was made. Picasso requires transform to
			// recycle the source whenever it returns a different bitmap.
			if (squared != source) {
				source.recycle();
			}
			Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			// CLAMP tiling with an anti-aliased circle paints the square's pixels only inside the
			// circle, which leaves the corners of the ARGB_8888 result transparent.
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			float r = size / 2f;
			new Canvas(result).drawCircle(r, r, r, paint);
			squared.recycle();
			return result;
		}

		@Override
		public String key() {
			// Picasso includes this key in its memory cache key, so circular and plain versions of
			// one url are cached separately.
			return "circle";
		}
	}

	/**
	 * Options are built lazily and then reused: one shared set per mode, and one set per resource
	 * id in optionsCache.
	 */
	public static class DisplayOptionsFactory {
		private static ImageOptions defaultOptions;
		private static ImageOptions alternateOptions;
		private static final SparseArray<ImageOptions> optionsCache = new SparseArray<ImageLoader.ImageOptions>();

		/**
		 * Mode 1 turns off only the memory cache and keeps the builder defaults, so disk cache and
		 * fade-in stay on. Every other mode, including 0, gets the default set.
		 */
		public static ImageOptions getOptionsByMode(int mode) {
			switch (mode) {
				case 1:
					if (alternateOptions == null) {
						alternateOptions = new ImageOptions.Builder().setMemoryCache(false).build();
					}
					return alternateOptions;
				default:
					if (defaultOptions == null) {
						defaultOptions = new ImageOptions.Builder()
								.setDiskCache(true).setFadeIn(true).setMemoryCache(true)
								.build();
					}
					return defaultOptions;
			}
		}

		public static ImageOptions getOptions(int resId) {
			return getOptionsForResource(resId, true);
		}

		/**
		 * Uses resId as both the placeholder and the error image. Entries are keyed by resId
		 * alone, so a later call with the same resId but a different cacheOnDisk returns the
		 * options cached first.
		 */
		public static ImageOptions getOptionsForResource(int resId, boolean cacheOnDisk) {
			ImageOptions options = optionsCache.get(resId);
			if (options == null) {
				options = new ImageOptions.Builder()
						.setErrorResId(resId)
						.setStubResId(resId)
						.setDiskCache(cacheOnDisk)
						.setDiskCache(cacheOnDisk)
						.build();
				optionsCache.put(resId, options);
			}
			return options;
		}
	}

	/**
	 * Values are copied from the Builder at construction, so later Builder changes do not affect
	 * options already built.
	 */
	public static class ImageOptions {
		private boolean memoryCacheEnabled;
		private boolean diskCacheEnabled;
		private boolean fadeIn;
		private int stubResId;
		private int errorResId;
		private boolean circle;

		private ImageOptions(Builder builder) {
			this.memoryCacheEnabled = builder.memoryCacheEnabled;
			this.diskCacheEnabled = builder.diskCacheEnabled;
			this.fadeIn = builder.fadeIn;
			this.stubResId = builder.stubResId;
			this.errorResId = builder.errorResId;
			this.circle = builder.circle;
		}

		public boolean isDiskCacheEnabled() {
			return diskCacheEnabled;
		}

		public boolean isFadeIn() {
			return fadeIn;
		}

		public int getStubResId() {
			return stubResId;
		}

		public int getErrorResId() {
			return errorResId;
		}

		public boolean isCircle() {
			return circle;
		}

		/**
		 * The defaults are memory cache and disk cache on, fade-in on, stub and error ids 0
		 * (none), and no circle crop. Methods such as cacheInMemory, loadingImage and errorImage
		 * are aliases that call the setters.
		 */
		public static class Builder {
			private boolean diskCacheEnabled = true;

			private int stubResId;
			private int errorResId;

			private boolean fadeIn = true;
			private boolean memoryCacheEnabled = true;
			private boolean circle;

			public Builder setFadeIn(boolean fadeIn) {
				this.fadeIn = fadeIn;
				return this;
			}

			public Builder setMemoryCache(boolean enable) {
				this.memoryCacheEnabled = enable;
				return this;
			}

			public Builder setDiskCache(boolean enable) {
				this.diskCacheEnabled = enable;
				return this;
			}

			public Builder setStubResId(int resId) {
				this.stubResId = resId;
				return this;
			}

			public Builder setErrorResId(int resId) {
				this.errorResId = resId;
				return this;
			}

			public Builder cacheInMemory(boolean enable) {
				return setMemoryCache(enable);
			}

			public Builder cacheOnDisk(boolean enable) {
				return setDiskCache(enable);
			}

			public Builder showImageOnLoading(int resId) {
				return setStubResId(resId);
			}

			public Builder loadingImage(int resId) {
				return setStubResId(resId);
			}

			public Builder errorImage(int resId) {
				return setErrorResId(resId);
			}

			/**
			 * Shows the image cropped to a circle.
			 */
			public Builder circle(boolean circle) {
				this.circle = circle;
				return this;
			}

			public ImageOptions build() {
				return new ImageOptions(this);
			}
		}
	}

	/**
	 * Returns the source itself when scale is exactly 1 and a new filtered bitmap otherwise; for
	 * example, 400x300 at 0.5 gives 200x150. Returns null for a null or zero-sized source or when
	 * scaling throws. The source is not recycled here.
	 */
	public static Bitmap scaleBitmap(Bitmap source, float scale) {
		Bitmap bmp = null;
		if (isBitmapValid(source)) {
			if (scale == 1) {
				bmp = source;
			} else {
				try {
					int srcWidth = source.getWidth(); // 获取位图的宽
					int srcHeight = source.getHeight();// 获取位图的高
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale); // 长和宽放大缩小的比例
					bmp = Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	private static boolean isBitmapValid(Bitmap bitmap) {
		return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
	}

	/**
	 * Compresses at a fixed quality of 60, which PNG ignores. Returns null if compression throws.
	 * recycle runs only after the bytes are taken, so on failure the bitmap stays alive.
	 */
	public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, boolean recycle) {
		ByteArrayOutputStream baos = null;
		byte[] imgBytes = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(format, 60, baos);
			imgBytes = baos.toByteArray();
			if (recycle) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null)
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return imgBytes;
	}

	/**
	 * Returns null when BitmapFactory cannot decode the file or when decoding throws.
	 */
	public static Bitmap decodeFile(File file) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String bitmapToBase64(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, quality /*100 ignored for PNG*/, baos);
		byte[] bytes = baos.toByteArray();
		// Flag 0 is Base64.DEFAULT, so the output is wrapped with line breaks every 76 characters.
		return Base64.encodeToString(bytes, 0);
	}
}
