/*
 * Loads bitmaps from files, content URIs, app assets and drawable resources, downsampled so the
 * longest edge stays near the screen's larger dimension. Decoded bitmaps are shared through one
 * LruCache held by the singleton. Each load method takes its target size from
 * getMaxScreenDimension, checks the cache, then calls a decode*Sampled method. That method reads
 * only the bounds, picks a power-of-two sample size and decodes. On OutOfMemoryError a loader
 * retries at half and then a quarter of the size. The show* and drawable methods try a drawable
 * resource, a file, a URI and a bundled asset in turn, then fall back to Glide for stickers or
 * URLs.
 */
package app.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import analytics.AnalyticsTracker;

import app.popup.AssetChecker;

import app.util2.BitmapUtils;
import app.util2.FileUtils;
import app.util2.StringUtils;
import app.util2.ViewUtils;

import com.welralix.MainApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import fish.schedule.todo.reminder.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    /**
     * Keys are either a file or asset path or a Uri's string form, in one map. Sizes are counted
     * in kilobytes so they match the budget set in the constructor.
     */
    public LruCache<String, Bitmap> cache;

    /**
     * Created lazily by getInstance. Every load method reads and writes the cache of this shared
     * instance, not of the object the method is called on.
     */
    public static ImageLoader instance;

    /**
     * The budget is one eighth of the heap limit in KB: a 256 MB limit gives 262144 / 8 = 32768
     * KB. sizeOf reports each bitmap's byte count in KB, so a 1000×1000 bitmap at 4 bytes per
     * pixel counts as 3906. Least recently used entries are evicted once the total exceeds the
     * budget.
     */
    public ImageLoader() {
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * The lock is taken only while no instance exists. The second null check stops two threads
     * that both passed the first check from each building a cache.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Treats srcPath as a filesystem path and caps its decode at the screen's longer side.
     */
    public Bitmap loadBitmap(Context context, String srcPath, boolean useCacheIfPossible) {

        return loadFileBitmap(srcPath, getMaxScreenDimension(context), useCacheIfPossible);
    }

    /**
     * Reads only the header, which consumes the stream, so the caller must decode from a fresh or
     * rewound stream. Returns null when no positive size can be read. Both sides are halved while
     * either half still exceeds desiredSize: 4000×3000 with 1080 gives sample 2 (2000×1500), since
     * 1000 is not above 1080. A desiredSize of 0 or less keeps sample 1, that is full size.
     */
    public static BitmapFactory.Options getSampledOptions(InputStream input, int desiredSize) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Rect rect = new Rect();
        BitmapFactory.decodeStream(input, rect, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        int sampleSize = 1;
        if (desiredSize > 0) {
            while (width / 2 > desiredSize || height / 2 > desiredSize) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
        }

        // The same Options object is reused for the real decode, so bounds-only mode must be
        // switched off or the decode would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * A null uri is ignored rather than stored.
     */
    public void cacheBitmap(Uri uri, Bitmap bitmap) {
        if (uri != null) {
            cache.put(uri.toString(), bitmap);
        }
    }

    public Bitmap getCachedBitmap(Uri uri) {
        return uri != null ? cache.get(uri.toString()) : null;
    }

    public void cacheBitmapByPath(String srcPath, Bitmap bitmap) {
        if (srcPath != null) {
            cache.put(srcPath, bitmap);
        }
    }

    public Bitmap getCachedBitmapByPath(String srcPath) {
        return srcPath != null ? cache.get(srcPath) : null;
    }

    /**
     * Falls back to the application context when none is given, so callers without a Context still
     * get a size. A 1080×2340 display gives 2340, which covers both orientations.
     */
    public int getMaxScreenDimension(Context context) {

        if (context == null) {
            context = MainApplication.getInstance();
        }

        return Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public Bitmap loadUriBitmap(Context context, Uri uri, boolean useCacheIfPossible) {
        int maxScreenDimension = getMaxScreenDimension(context);

        return loadSampledUriBitmap(uri, maxScreenDimension, useCacheIfPossible);
    }

    /**
     * fileName is a path inside the app's assets, and the result is cached under that path.
     */
    public Bitmap loadNamedBitmap(Context context, String fileName) {
        return loadNamedBitmapCached(context, fileName, true);
    }

    public Bitmap loadNamedBitmapCached(Context context, String fileName, boolean useCacheIfPossible) {
        int maxScreenDimension = getMaxScreenDimension(context);

        return loadAssetBitmap(context, fileName, maxScreenDimension, useCacheIfPossible);
    }

    /**
     * Bitmaps loaded from resources are never looked up in or stored in the cache.
     */
    public Bitmap loadResourceBitmap(Context context, int resId) {
        int maxScreenDimension = getMaxScreenDimension(context);

        return loadSizedResourceBitmap(context, resId, maxScreenDimension);
    }

    /**
     * A cache hit is returned only if it is not recycled, since a recycled bitmap can't be drawn.
     * On OutOfMemoryError the decode is retried at half and then a quarter of size, and each
     * failure is logged with the original size: 2340 becomes 1170 and then 585. With size 0 every
     * retry still decodes at full size. Any other exception leaves null. With useCacheIfPossible
     * false the cache is neither read nor written.
     */
    public Bitmap loadFileBitmap(String uri, int size, boolean useCacheIfPossible) {
        if (StringUtils.isBlank(uri)) {
            return null;
        }

        if (useCacheIfPossible) {
            Bitmap cached = ImageLoader.getInstance().getCachedBitmapByPath(uri);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }

        Bitmap tmp = null;
        try {
            tmp = decodeFileSampled(uri, size);
        } catch (OutOfMemoryError oom) {
            AnalyticsTracker.getInstance().logEvent("oom_decode_1_" + size);
            try {
                tmp = decodeFileSampled(uri, size/2);
            } catch (OutOfMemoryError oom2) {
                AnalyticsTracker.getInstance().logEvent("oom_decode_2_" + size);
                // throws
                tmp = decodeFileSampled(uri, size/4);
            }
        } catch (Exception ignored) {

        }

        if (tmp != null && !tmp.isRecycled() && useCacheIfPossible) {
            ImageLoader.getInstance().cacheBitmapByPath(uri, tmp);
        }
        return tmp;
    }

    /**
     * Uses the same cache check, halving retries and caching as loadFileBitmap, but keys by the
     * Uri string and reads through the content resolver.
     */
    public Bitmap loadSampledUriBitmap(Uri uri, int size, boolean useCacheIfPossible) {
        if (uri == null) {
            return null;
        }

        if (useCacheIfPossible) {
            Bitmap cached = ImageLoader.getInstance().getCachedBitmap(uri);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }

        String path = uri.toString();
        if (path.startsWith("file:///android_asset/")) {
            String file = path.replace("file:///android_asset/", "");
            // if is asset, use asset bitmap first
            return loadAssetBitmap(MainApplication.getInstance(), file, size, true);
        }

        Bitmap tmp = null;
        try {
            tmp = decodeUriSampled(uri, size);
        } catch (OutOfMemoryError oom) {
            AnalyticsTracker.getInstance().logEvent("oom_decode_1_" + size);
            try {
                tmp = decodeUriSampled(uri, size/2);
            } catch (OutOfMemoryError oom2) {
                AnalyticsTracker.getInstance().logEvent("oom_decode_2_" + size);
                // throws
                tmp = decodeUriSampled(uri, size/4);
            }
        } catch (Exception ignored) {

        }

        if (tmp != null && !tmp.isRecycled() && useCacheIfPossible) {
            ImageLoader.getInstance().cacheBitmap(uri, tmp);
        }

        return tmp;
    }

    /**
     * Returns null when the context is missing, the name is blank or the asset can't be opened.
     * Every retry reuses the one opened stream, which decodeStreamSampled rewinds itself.
     */
    public Bitmap loadAssetBitmap(Context gContext, String file, int maxEdge, boolean useCacheIfPossible) {
        if (gContext == null || StringUtils.isBlank(file)) {
            return null;
        }

        if (useCacheIfPossible) {
            Bitmap cached = ImageLoader.getInstance().getCachedBitmapByPath(file);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }

        final AssetManager assets = gContext.getAssets();

        InputStream stream = null;
        try {
            stream = assets.open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (stream == null) {
            return null;
        }

        Bitmap tmp = null;
        try {
            tmp = decodeStreamSampled(stream, maxEdge);
        } catch (OutOfMemoryError oom) {
            AnalyticsTracker.getInstance().logEvent("oom_decode_1_" + maxEdge);
            try {
                tmp = decodeStreamSampled(stream, maxEdge/2);
            } catch (OutOfMemoryError oom2) {
                AnalyticsTracker.getInstance().logEvent("oom_decode_2_" + maxEdge);
                // throws
                tmp = decodeStreamSampled(stream, maxEdge/4);
            }
        } catch (Exception ignored) {

        } finally {
            // Runs after success, a swallowed exception or a propagating OutOfMemoryError, so the
            // asset stream never outlives this call.
            FileUtils.closeQuietly(stream);
        }

        if (tmp != null && !tmp.isRecycled() && useCacheIfPossible) {
            ImageLoader.getInstance().cacheBitmapByPath(file, tmp);
        }

        return tmp;
    }

    /**
     * Uses the same halving retries as the other loaders, with no cache lookup or store. A null
     * context or null Resources gives null.
     */
    public Bitmap loadSizedResourceBitmap(Context gContext, int resId, int maxEdge) {
        if (gContext == null) {
            return null;
        }

        final Resources resources = gContext.getResources();
        if (resources == null) {
            return null;
        }

        Bitmap tmp = null;
        try {
            tmp = decodeResourceSampled(resources, resId, maxEdge);
        } catch (OutOfMemoryError oom) {
            AnalyticsTracker.getInstance().logEvent("oom_decode_1_" + maxEdge);
            try {
                tmp = decodeResourceSampled(resources, resId, maxEdge/2);
            } catch (OutOfMemoryError oom2) {
                AnalyticsTracker.getInstance().logEvent("oom_decode_2_" + maxEdge);
                // throws
                tmp = decodeResourceSampled(resources, resId, maxEdge/4);
            }
        } catch (Exception ignored) {

        }

        return tmp;
    }

    /**
     * Decodes the resource twice: first for bounds only, which allocates no pixels, then with the
     * computed sample size. Returns null when the bounds pass yields no positive width and height.
     */
    public final Bitmap decodeResourceSampled(Resources resources, int resId, int desiredMaxEdge) {
        if (resources == null) {
            return null;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        int sampleSize = 1;
        if (desiredMaxEdge > 0) {
            while (width / 2 > desiredMaxEdge || height / 2 > desiredMaxEdge) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
        }

        // decode
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * Sampling is computed from the dimensions as stored in the file, before the EXIF rotation
     * from ViewUtils.getExifRotation is applied.
     */
    public final Bitmap decodeFileSampled(String file, int desiredMaxEdge) {
        if (StringUtils.isBlank(file)) {
            return null;
        }

        // get original width and height
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        // calculate
        int sampleSize = 1;
        if (desiredMaxEdge > 0) {
            while (width / 2 > desiredMaxEdge || height / 2 > desiredMaxEdge) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
        }

        // decode
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(file, options);

        // rotate
        int rotation = ViewUtils.getExifRotation(file);
        if (rotation != 0) {
            // The unrotated bitmap goes to BitmapUtils.recycle once the rotated copy exists, so
            // callers only receive the rotated one.
            Bitmap result = BitmapUtils.rotateBitmap(bitmap, rotation);
            BitmapUtils.recycle(bitmap);
            return result;
        }
        return bitmap;
    }

    /**
     * Opens the URI twice, because the bounds pass in getSampledOptions consumes the first stream.
     * Any exception in either pass gives null. OutOfMemoryError is an Error rather than an
     * Exception, so it passes through to the retry logic in loadSampledUriBitmap.
     */
    public final Bitmap decodeUriSampled(Uri uri, int desiredMaxEdge) {
        BitmapFactory.Options options;
        InputStream stream = null;
        try {
            stream = MainApplication.getInstance().getContentResolver().openInputStream(uri);
            options = getSampledOptions(stream, desiredMaxEdge);
        } catch (Exception e) {
            options = null;
        } finally {
            FileUtils.closeQuietly(stream);
        }
        if (options == null) {
            return null;
        }

        try
        {
            stream = MainApplication.getInstance().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(stream, new Rect(), options);
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    /**
     * Works on a single stream and relies on reset() returning it to its start after the bounds
     * pass. The same Options object then carries the sample size into the second decode.
     */
    public final Bitmap decodeStreamSampled(InputStream input, int desiredMaxEdge) {
        if (input == null) {
            return null;
        }

        BitmapFactory.Options options;
        Rect rect = new Rect();
        final BitmapFactory.Options bottomOptions = new BitmapFactory.Options();
        bottomOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, rect, bottomOptions);
        int width = bottomOptions.outWidth;
        int height = bottomOptions.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        int sampleSize = 1;
        if (desiredMaxEdge > 0) {
            while (width / 2 > desiredMaxEdge || height / 2 > desiredMaxEdge) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }
        }

        options = bottomOptions;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        try {
            input.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeStream(input, rect, options);
    }

    /**
     * Looks the name up as a drawable resource first. If there is none, the first existing file in
     * paths wins, and only when no path exists are material/<name>.webp and then .png tried from
     * assets. An OutOfMemoryError shows the R.string.j8 toast and leaves null. Returns null when
     * no source matches.
     */
    public Bitmap loadDrawableBitmap(Context context, String drawable, File[] paths) {

        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());

        Bitmap icon = null;
        if (id != 0) {
            try {
                icon = loadResourceBitmap(context, id);
            } catch (OutOfMemoryError err) {
                ViewUtils.showToast(context, R.string.j8);
            }
        } else {
            if (paths != null && paths.length > 0 && FileUtils.anyExists(paths)) {
                for (File path : paths) {
                    if (path.exists()) {
                        try {
                            // Returns straight from the loop. If this path throws
                            // OutOfMemoryError, the toast is shown and the loop goes on to the
                            // next existing path.
                            return loadUriBitmap(context, Uri.fromFile(path), true);
                        } catch (OutOfMemoryError err) {
                            ViewUtils.showToast(context, R.string.j8);
                        }
                    }
                }
            } else {
                if (AssetChecker.getInstance().assetExists("material", drawable + ".webp")) {
                    try {
                        icon = loadNamedBitmap(context, "material" + File.separator + drawable + ".webp");
                    } catch (OutOfMemoryError err) {
                        ViewUtils.showToast(context, R.string.j8);
                    }
                } else if (AssetChecker.getInstance().assetExists("material", drawable + ".png")) {
                    try {
                        icon = loadNamedBitmap(context, "material" + File.separator + drawable + ".png");
                    } catch (OutOfMemoryError err) {
                        ViewUtils.showToast(context, R.string.j8);
                    }
                }
            }
        }

        return icon;
    }

    /**
     * Follows the same source order as loadDrawableBitmap. Each local result is reported through
     * deliverBitmap synchronously on the calling thread, and a null bitmap is reported as a
     * failure. Only a non-blank url is loaded asynchronously, by Glide without disk caching, which
     * calls callback itself. If no source matches and url is blank, callback is never called.
     */
    public void loadDrawableAsync(Context context, String drawable, File[] paths, String url, RequestListener<Bitmap> callback) {

        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());

        Bitmap icon = null;
        if (id != 0) {
            try {
                icon = loadResourceBitmap(context, id);
            } catch (OutOfMemoryError err) {
                ViewUtils.showToast(context, R.string.j8);
            }
            deliverBitmap(icon, callback);
        } else {
            if (paths != null && paths.length > 0 && FileUtils.anyExists(paths)) {
                for (File path : paths) {
                    if (path.exists()) {
                        try {
                            icon = loadUriBitmap(context, Uri.fromFile(path), true);
                        } catch (OutOfMemoryError err) {
                            ViewUtils.showToast(context, R.string.j8);
                        }
                        // The first existing path ends the search even when its load gave null;
                        // the failure is delivered instead of trying the next path.
                        deliverBitmap(icon, callback);
                        return;
                    }
                }
            } else {
                if (AssetChecker.getInstance().assetExists("material", drawable + ".webp")) {
                    try {
                        icon = loadNamedBitmap(context, "material" + File.separator + drawable + ".webp");
                    } catch (OutOfMemoryError err) {
                        ViewUtils.showToast(context, R.string.j8);
                    }
                    deliverBitmap(icon, callback);
                } else if (AssetChecker.getInstance().assetExists("material", drawable + ".png")) {
                    try {
                        icon = loadNamedBitmap(context, "material" + File.separator + drawable + ".png");
                    } catch (OutOfMemoryError err) {
                        ViewUtils.showToast(context, R.string.j8);
                    }
                    deliverBitmap(icon, callback);
                } else if (!StringUtils.isBlank(url)) {
                    RequestManager glide = Glide.with(MainApplication.getInstance());
                    RequestBuilder<Bitmap> loader = glide.asBitmap();
                    loader.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE));
                    loader.load(url);
                    loader.listener(callback);
                    // submit() starts the request without a view target, so the result reaches
                    // only the listener.
                    loader.submit();
                }
            }
        }
    }

    public boolean showImage(Context context, String icon, File attachment, String sticker, ImageView imageView, RequestOptions requestOptions) {
       return showImageWithUri(context, icon, attachment, null, sticker, imageView, requestOptions);
    }

    /**
     * Glide loads sticker into imageView only when showLocalImage fails and sticker is non-blank.
     * Missing options default to no disk caching. Returns true only on that Glide path; every
     * other outcome returns false.
     */
    public boolean showImageWithUri(Context context, String icon, File attachment, Uri uri, String sticker, ImageView imageView, RequestOptions requestOptions) {

        boolean success = showLocalImage(context, icon, attachment, uri, imageView);

        if (!success && !StringUtils.isBlank(sticker)) {

            if (requestOptions == null) {
                requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            RequestManager glide = Glide.with(MainApplication.getInstance());
            RequestBuilder<Drawable> loader = glide.asDrawable();
            loader.apply(requestOptions);
            loader.load(sticker);
            loader.into(imageView);
            return true;
        }

        return false;
    }

    /**
     * Uses the first source that qualifies: the drawable resource named drawable, an existing
     * attachment file, the uri, then material/<drawable>.webp or .png from assets. The chosen
     * bitmap is set on the view even if loading gave null. Returns false only when no source
     * qualifies.
     */
    public final boolean showLocalImage(Context context, String drawable, File attachment, Uri uri, ImageView imageView) {
        int id = 0;

        if (!StringUtils.isBlank(drawable)) {
            id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());
        }

        if (id != 0) {
            imageView.setImageResource(id);
        } else if (attachment != null && attachment.exists()) {
            Bitmap bitmap = loadBitmap(context, attachment.getAbsolutePath(), true);
            imageView.setImageBitmap(bitmap);
        } else if (uri != null) {
            Bitmap bitmap  = loadUriBitmap(context, uri, true);
            imageView.setImageBitmap(bitmap);
        } else {
            if (AssetChecker.getInstance().assetExists("material", drawable + ".webp")) {
                Bitmap tmp = loadNamedBitmap(context, "material" + File.separator + drawable + ".webp");
                imageView.setImageBitmap(tmp);
            } else if (AssetChecker.getInstance().assetExists("material", drawable + ".png")) {
                Bitmap tmp = loadNamedBitmap(context, "material" + File.separator + drawable + ".png");
                imageView.setImageBitmap(tmp);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * A matching drawable resource is set directly. Otherwise Glide loads sticker without disk
     * caching, scaled to a square whose side is 56 dp converted by ViewUtils.dpToPx.
     */
    public void showDrawable(Context context, String drawable, String sticker, ImageView imageView) {
        int id = context.getResources().getIdentifier(drawable, "drawable", context.getPackageName());

        if (id != 0) {
            imageView.setImageResource(id);
        } else {
            int edge = ViewUtils.dpToPx(56);
            RequestManager glide = Glide.with(MainApplication.getInstance());
            RequestBuilder<Drawable> loader = glide.asDrawable();
            loader.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(edge, edge));
            loader.load(sticker);
            loader.into(imageView);
        }
    }

    /**
     * Calls the Glide listener directly with null model, target and data source, flagged as the
     * first resource. A null callback drops the result.
     */
    public static void deliverBitmap(Bitmap bitmap, RequestListener<Bitmap> callback) {
        if (callback != null) {
            if (bitmap != null) {
                callback.onResourceReady(bitmap, null, null, null, true);
            } else {
                callback.onLoadFailed(null, null, null, true);
            }
        }
    }
}
