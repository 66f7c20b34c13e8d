/*
 * Decodes asset images on a background thread and caches them in memory behind soft references. On
 * a cache hit, loadBitmap returns a drawable at once; otherwise it queues a Request, returns null
 * and makes sure a thread is running LoaderTask. That task drains the queue, decodes each missing
 * asset with BitmapDecoder, caches it and posts DeliverCached or DeliverLoaded to the handler, so
 * callbacks run on the thread that built the loader. The queue and the draining flag are guarded
 * by the loader's own monitor.
 */
package com.mivorio.dev658979.app738371;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads images from asset folder asyncronously and caches them in memory.
 */
public class ImageLoader {
	private static final String tag = ImageLoader.class.getName();

	
	public interface Callback {
		void onLoaded(BitmapDrawable drawable);
	}
	
	
	final class Request {
		final String path;
		final Callback callback; 
		
		public Request(final String path, final Callback callback) {
			this.path = path;
			this.callback = callback;
		}
	}
	
	protected interface BitmapCache {
		public Bitmap get(String path);
		public void put(String path, Bitmap bitmap);
		public boolean contains(String path);
	}
	
	/**
	 * Soft references can be cleared under memory pressure, so contains() may be true while get()
	 * yields null; callers check both.
	 */
	protected static final class MemoryBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps;
		
		public MemoryBitmapCache() {
			this.bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		}
		
		@Override
		public synchronized Bitmap get(String path) {
			return bitmaps.get(path).get();
		}

		@Override
		public synchronized void put(String path, Bitmap bitmap) {
			bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		}
		
		@Override
		public synchronized boolean contains(String path) {
			return bitmaps.containsKey(path);
		}
	}
	
	final class LoaderTask implements Runnable {
		// The enclosing loader, used by the delivery runnables
		final ImageLoader owner = ImageLoader.this;

		@Override
		public void run() {
			// Locking the task makes a newly started thread wait until an older one, which has
			// just found the queue empty, leaves the loop.
			synchronized(this) {
				while (true) {
					Request req;
					// Taken under the loader's lock, so a request that loadBitmap adds after the
					// queue is found empty starts a new thread.
					synchronized (owner) {
						// False here tells loadBitmap that this worker is finishing, so the next
						// request starts a new thread.
						draining = queue.size() > 0;
						req = draining ? queue.remove(0) : null;
					}
					if (req == null) {
						break;
					} else {
						if (cache.contains(req.path) && cache.get(req.path) != null) {
							handler.post(new DeliverCached(this, req));
						} else {
							// If the context has been collected, the request is dropped without a
							// callback.
							Context ctx = null;
							if (contextRef != null) {
								ctx = contextRef.get();
							}
							
							if (ctx != null) {
								try {
									InputStream in = ctx.getResources().getAssets().open(req.path);
									try {
										Bitmap bitmap = BitmapDecoder.decode(in);
										
										// A failed decode, or an IOException from open, also drops
										// the request without a callback.
										if (bitmap != null) {
											cache.put(req.path, bitmap);
											
											BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
											handler.post(new DeliverLoaded(this, req, drawable));
										}
									} finally {
										in.close();
									}
								} catch (IOException e) {
								}
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Created with the constructing thread's looper, which is where delivery runnables and
	 * callbacks run.
	 */
	private final Handler handler = new Handler();
	final BitmapCache cache;
	private final ArrayList<Request> queue;
	private final LoaderTask loaderTask = new LoaderTask();
	
	private WeakReference<Context> contextRef = null;
	
	private Thread loaderThread = new Thread(loaderTask);
	private boolean draining = false;

	
	private ImageLoader(BitmapCache cache, Context ctx) {
		this.cache = cache;
		this.queue = new ArrayList<Request>();
		
		contextRef = new WeakReference<Context>(ctx);
	}

	
	public static ImageLoader create(Context ctx) {
		return new ImageLoader(new MemoryBitmapCache(), ctx);
	}
	
	
	public final synchronized BitmapDrawable loadBitmap(String path, Callback callback) {
		if (cache.contains(path)) {
			Bitmap bitmap = cache.get(path);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}

		queue.add(new Request(path, callback));

		// A thread can only be started once, so one that has drained the queue is replaced rather
		// than restarted.
		if (loaderThread.getState() == Thread.State.NEW) {
			loaderThread.start();
		} else if (!draining) {
			loaderThread = new Thread(loaderTask);
			loaderThread.start();
		}
		// This is set under the lock, so calls made while the worker is still draining only
		// enqueue; for example, the first call starts the NEW thread, and after it clears the flag
		// the next call replaces it.
		draining = true;
		
		return null;
	}
	
}
