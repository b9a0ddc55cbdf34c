/*
 * Shows a remote picture in an ImageView: setUrl shows the default drawable, cancels any earlier
 * load and starts a LoadTask on the thread pool. The task reads the file cache, or else downloads,
 * decodes and then caches the bytes, and applies inDensity when it is set. Back on the UI thread a
 * result is used only if its task is still current, and the optional listener hears start, end or
 * failure.
 */
package com.cydaren.sportswhere.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydaren.sportswhere.R;
import com.cydaren.sportswhere.util.CLog;
import com.cydaren.sportswhere.util.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows the picture at its url: it is read from the file cache or downloaded
 * in the background (and then cached), while defaultSrc shows until it is there.
 */
public class AsyncImageView extends ImageView {
	private static final String TAG = "CYDAREN_AsyncImageView";
	private static final int TIMEOUT = 30 * 1000;

	public static interface OnImageViewLoadListener {
		void onLoadingStarted(AsyncImageView imageView);

		void onLoadingEnded(AsyncImageView imageView, Bitmap image);

		void onLoadingFailed(AsyncImageView imageView, Throwable throwable);
	}

	private Drawable mDefaultDrawable;
	/**
	 * Applied to each loaded bitmap when positive; 0, the attribute default, keeps the decoded
	 * density.
	 */
	private int mInDensity;
	private String mUrl;
	/**
	 * Set only after a load succeeded for mUrl; together with mTask it tells setUrl whether that
	 * url is already handled.
	 */
	private Bitmap mBitmap;
	/**
	 * The running load, or null; onPostExecute compares itself with it to drop results of replaced
	 * tasks.
	 */
	private LoadTask mTask;
	private OnImageViewLoadListener mListener;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
		mDefaultDrawable = a.getDrawable(R.styleable.AsyncImageView_defaultSrc);
		mInDensity = a.getInt(R.styleable.AsyncImageView_inDensity, 0);
		String url = a.getString(R.styleable.AsyncImageView_url);
		a.recycle();
		// Without defaultSrc, whatever drawable the ImageView already got from its own attributes
		// becomes the one shown between loads.
		if (mDefaultDrawable != null)
			setImageDrawable(mDefaultDrawable);
		else
			mDefaultDrawable = getDrawable();
		// A url attribute starts loading during construction, before any listener can be set, so
		// onLoadingStarted is not heard for it.
		if (!TextUtils.isEmpty(url))
			setUrl(url);
	}

	public void setOnImageViewLoadListener(OnImageViewLoadListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the picture at url; the same url again keeps what is shown or being loaded.
	 */
	public void setUrl(String url) {
		// After a failed load both mBitmap and mTask are null, so setting the same url again
		// retries it.
		if (url != null && url.equals(mUrl) && (mBitmap != null || mTask != null))
			return;
		if (mTask != null) {
			// cancel(true) may interrupt the old download; a cancelled AsyncTask calls onCancelled
			// instead of onPostExecute, so its result is never applied.
			mTask.cancel(true);
			mTask = null;
		}
		mUrl = url;
		mBitmap = null;
		setImageDrawable(mDefaultDrawable);
		if (TextUtils.isEmpty(url))
			return;
		if (mListener != null)
			mListener.onLoadingStarted(this);
		mTask = new LoadTask(url);
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private Throwable error;

		LoadTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				FileCache fileCache = new FileCache();
				Bitmap bitmap = fileCache.getBitmap(url);
				if (bitmap == null) {
					byte[] data = download(url);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null)
						throw new IOException("Not a picture: " + url);
					// The bytes are cached only after they decode, so a body that is not a picture
					// is never stored.
					fileCache.put(url, data);
				}
				if (mInDensity > 0)
					bitmap.setDensity(mInDensity);
				return bitmap;
			} catch (Throwable e) {
				CLog.v(TAG, e.toString());
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// a later setUrl has replaced this task
			if (mTask != this)
				return;
			// Clearing mTask lets a failed url be tried again; on success mBitmap instead makes
			// repeats of the same url no-ops.
			mTask = null;
			if (bitmap != null) {
				mBitmap = bitmap;
				setImageBitmap(bitmap);
				if (mListener != null)
					mListener.onLoadingEnded(AsyncImageView.this, bitmap);
			} else if (mListener != null) {
				mListener.onLoadingFailed(AsyncImageView.this, error);
			}
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
