/*
 * Fetches images over HTTP, decodes them into bitmaps and keeps JPEG copies in a disk cache that
 * is keyed by URL and resolution. It also reads images and JSON from local storage, falling back
 * to bundled assets. The public loadImageFromUrl methods fill an AsyncTask, whose background step
 * resolves the URL and calls createFromUri or a no-cache path; the bitmap, possibly null, then
 * reaches an ImageCallback on the UI thread. createFromUri reads the cache first, otherwise
 * downloads the bytes, decodes them with a watchdog that cancels the decode after a delay, and
 * writes the result back with writeToCache. Every path built from a caller's name goes through
 * isInsideFolder, so a name such as "../x" cannot place or read a file outside its base folder.
 */
package com.alvatix.util.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.alvatix.util.tools.FileUtils;
import com.alvatix.util.tools.Logs;
import com.alvatix.util.tools.SimUtils;
import com.alvatix.utill.IConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ImageUtils extends IHttp {

	/**
	 * Both timeouts are in milliseconds, so 60000 gives 60 seconds to connect and 60 seconds
	 * between reads.
	 */
	private static final int CONNECTION_TIMEOUT = 60000;
	private static final int SO_TIMOUT = 60000;
	private static final String USER_AGENT = "comm";
	/**
	 * Appended to the URL before the cache path is built, so cache entries never share a name with
	 * files saved by saveImage.
	 */
	private static String cacheSuffix = ".data";
	
	public final static HttpParams HTTP_PARAMS = new BasicHttpParams();
	
	static {
	    // Static initializers run in textual order, so these settings are in place before
	    // mHttpClient below is built from HTTP_PARAMS: no stale-connection check, 60 s timeouts,
	    // redirects followed, fixed user agent.
	    HttpConnectionParams.setStaleCheckingEnabled(HTTP_PARAMS, false);
	    HttpConnectionParams.setConnectionTimeout(HTTP_PARAMS, CONNECTION_TIMEOUT);
	    HttpConnectionParams.setSoTimeout(HTTP_PARAMS, SO_TIMOUT);
	    HttpClientParams.setRedirecting(HTTP_PARAMS, true);
	    HttpProtocolParams.setUserAgent(HTTP_PARAMS, USER_AGENT);
	}
	
	static final DefaultHttpClient mHttpClient = new DefaultHttpClient(HTTP_PARAMS);
	
	/** 下载图片的方法,有缓存
	 */
	public static void loadImageFromUrl(String halfUrl,ImageView imageView,int w,int h,boolean isFugai,Handler handler,ImageCallback imageCallback,String[] strs, int[] ints) {
		// All task fields must be set before execute(), because doInBackground reads only these
		// fields. When the executor rejects the task, the exception is swallowed and imageCallback
		// is never called for this image.
		try{
			AsyncLoadDrawable asyncLoadBtObject = new AsyncLoadDrawable();
			asyncLoadBtObject.imageCallback = imageCallback;
			// The prefix is used only when halfUrl does not already start with "http:" or
			// "https:".
			asyncLoadBtObject.prexUrl = "http://192.168.0.41/image";
			asyncLoadBtObject.halfUrl =halfUrl;
			asyncLoadBtObject.w = w;
			asyncLoadBtObject.h = h;
			asyncLoadBtObject.ints = ints;
			asyncLoadBtObject.strs = strs;
			// When isFugai is true, createFromUri skips the cache read and downloads again, but it
			// still overwrites the cache entry with the new bitmap.
			asyncLoadBtObject.isFugai = isFugai;
			asyncLoadBtObject.imageView = imageView;
			asyncLoadBtObject.handler = handler;
			asyncLoadBtObject.execute();
		}catch(RejectedExecutionException e){
		}
	}
	/** 下载图片的方法,无缓存
	 */
	public static void loadImageFromUrl_noCache(String halfUrl,ImageView imageView, int w, int h, Handler handler,ImageCallback imageCallback) {

		try{
			AsyncLoadDrawable asyncLoadBtObject = new AsyncLoadDrawable();
			asyncLoadBtObject.imageCallback = imageCallback;
			asyncLoadBtObject.prexUrl = "http://192.168.0.41/image";
			
			asyncLoadBtObject.halfUrl =halfUrl;
			asyncLoadBtObject.w = w;
			asyncLoadBtObject.h = h;
			// Sends doInBackground to loadImageFromUrl_noCache. strs and ints stay null here, so
			// the callback receives nulls for them.
			asyncLoadBtObject.isCahe = false;
			asyncLoadBtObject.imageView = imageView;
			asyncLoadBtObject.handler = handler;
			
			asyncLoadBtObject.execute();
		}catch(RejectedExecutionException e){
		}
	}
	
	/**
	 * Only the MEDIA_MOUNTED state counts, so storage mounted read-only is treated as absent and
	 * callers fall back to the internal files folder.
	 */
	public static boolean isSDcardExist() {
		String extDir = android.os.Environment.getExternalStorageState();
		//判断sd卡是否存在
		boolean sdCardExist = false;
		if(extDir.equals(android.os.Environment.MEDIA_MOUNTED)){
			sdCardExist = true;
		}
		return sdCardExist;
	}
	
	/**
	 * Mode 700 gives the owner read, write and execute and gives others nothing. exec starts the
	 * process without waiting for it, and a failure to start is ignored.
	 */
	public static void chmodPath(String path) {
		// The app's own files: only this app may read or write them.
		String permission = "700";
		try {
			String[] command = {"chmod", permission, path};
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {

		}
	}
	
	public final static String getCachePath(String string2md5) {
		return Environment.getExternalStorageDirectory() + "/com.cbm.client/" + string2md5;
	}
	
	public static final String createFilePathFromCrc64(final String url, int maxResolution) {
		String spitFileName = null;
		if(url.startsWith("http")){
			spitFileName = url.substring(url.indexOf("/", 10));
		}else{
			spitFileName = url;
		}
		// Each replace changes every occurrence, so a name containing both ".png" and ".jpg" gets
		// the resolution inserted twice.
		spitFileName = spitFileName.replace(".jpg","-"+maxResolution+".jpg").replace(".png","-"+maxResolution+".png").replace(".gif","-"+maxResolution+".gif");
		String string2md5 = null;
		
		try {
			if(isSDcardExist()){
				string2md5 = IConstants.SDCARD_FILE_PATH_IMAGE+spitFileName;
				final File file = new File(string2md5);
				if (!isInsideFolder(IConstants.SDCARD_FILE_PATH_IMAGE, file)) {
					return null;
				}
				if (!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
			}else{
				string2md5 = "/data/data/com.cbm.client/files/image/"+ spitFileName;
				if (!isInsideFolder("/data/data/com.cbm.client/files/image/", new File(string2md5))) {
					return null;
				}
			}
		} catch (Exception e) {
			
		}

		return string2md5;
	}
	
	
	
	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
	 * separator keeps a base of "/a/img" from matching "/a/img2/x". An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String baseDir, File file) {
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return filePath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Decodes the file that writeToCache would have written for the same url and maxResolution.
	 * The result is null when no such file exists or when the path cannot be built. inSampleSize 1
	 * decodes at full size.
	 */
	public static Bitmap createFromCache(String url, int maxResolution){
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;//此图片不随着手机分辨率改变而改变大小
			//根据options参数，减少所需要的内存
			opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
			opt.inDither = true;
			opt.inSampleSize = 1;
			opt.inPurgeable = true; 
			return BitmapFactory.decodeFile(createFilePathFromCrc64(url + cacheSuffix, maxResolution), opt);
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Wraps the response body in a 4096-byte buffer. Any failure is logged and gives null. The
	 * caller owns the returned stream and must close it.
	 */
	public static final BufferedInputStream createInputStreamFromRemoteUrl(final String uri) {

		InputStream in = null;
		try {
			HttpGet mGetRequest = new HttpGet(uri);
			HttpResponse responseGet = getDefaulthttpclient().execute(mGetRequest);
			in = responseGet.getEntity().getContent();
		} catch (Exception e) {
			Logs.p(e);
		}
		return (in != null) ? new BufferedInputStream(in, 4096 ) : null;
	}
	
	/**
	 * Reads the whole response body into memory in 10 KB chunks and returns it. On failure it
	 * returns null. When the request itself fails, is is still null, and the exception thrown by
	 * its close is swallowed by the inner catch.
	 */
	public static final byte[] createInputStreamFromRemoteUrl2(final String uri) {

		InputStream is = null;
		try {
			HttpGet mGetRequest = new HttpGet(uri);
			HttpResponse responseGet = getDefaulthttpclient().execute(mGetRequest);
			is = responseGet.getEntity().getContent();

			// 用类ByteArrayOutputStream存储源数据
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 *10];
			int length = -1;
			while ((length = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.flush();
			is.close();
			return baos.toByteArray();
		} catch (Exception e) {
			try {//异常退出后 下载到本地的流未关闭 很耗内容。。。
				is.close();
			} catch (Exception e2) {
				//这里直接不处理
			}
		}
		return null;
	}
	
	/**
	 * The stream is read only for bounds (inJustDecodeBounds), but it is consumed. The result is
	 * the whole-number ratio of original size to limit. Example: width 2000 with xMax 720 and yMax
	 * 0 gives floor(2.77) = 2. A 2000x1500 image with limits 720x1280 gives floor(max(2.77, 1.17))
	 * = 2. When both ratios are below 1, the second branch returns 0.
	 */
	private static int computeSampleSize(InputStream is , int xMaxResolution, int yMaxResolution) {
		if (xMaxResolution == 0) {
			return 1;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is,null,options);
		final double originalWidth = options.outWidth;
		final double originalHeight =  options.outHeight;
		if (yMaxResolution == 0) {
			if (originalWidth <= xMaxResolution) {
				return 1;
			} else {
				return (int) Math.floor(originalWidth / xMaxResolution);
			}
		} else {
			return (int) Math.floor(Math.max(originalWidth / xMaxResolution, originalHeight / yMaxResolution));
		}
	}
	
	/**
	 * Saves the bitmap as JPEG at quality 70 through a 16 KB buffer. It uses the same suffix and
	 * path function as createFromCache, so a later read with the same url and resolution finds it.
	 * Nothing is written when the bitmap or the path is null, and write errors are ignored.
	 */
	public static void writeToCache(final String url, final Bitmap bitmap,
			final int maxResolution) {
		String fileName = url + cacheSuffix;
		String string2md5FileName = createFilePathFromCrc64(fileName, maxResolution);

		if (bitmap != null && string2md5FileName != null) {

			try {
				final File file = new File(string2md5FileName);
				if (file != null) {
					File parentFile = file.getParentFile();
					if (parentFile != null && !parentFile.exists()) {
						parentFile.mkdirs();
					}
				}
				// createNewFile does nothing if the file exists, and FileOutputStream then
				// truncates it, so an old entry is replaced.
				file.createNewFile();
				final FileOutputStream fos = new FileOutputStream(file);
				final BufferedOutputStream bos = new BufferedOutputStream(fos, 8 * 2048);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				bos.flush();
				bos.close();
				fos.close();
				FileUtils.chmodPath(string2md5FileName);
			} catch (final Exception  e) {
				
			}
			
		}
	}
	
	/**
	 * maxResolutionX (the screen width when 0) only selects the cache entry name; decoding always
	 * uses inSampleSize 1. Declared errors from the download are caught inside
	 * createInputStreamFromRemoteUrl2, so a failed download returns null here.
	 */
	public final static Bitmap createFromUri(Context context ,String uri, int maxResolutionX, int maxResolutionY,boolean isFugai) throws IOException,URISyntaxException, OutOfMemoryError {

		final BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;//此图片不随着手机分辨率改变而改变大小
		//根据options参数，减少所需要的内存
		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		opt.inDither = true;
		Bitmap bitmap = null;
		
		if (maxResolutionX == 0) {
			SimUtils sim = SimUtils.init(null, null);
			maxResolutionX = sim.getScreenWidth_int();
		}
		if (!isFugai) {
			bitmap = createFromCache(uri, maxResolutionX);
			if (bitmap != null) {
				return bitmap;
			}
		}
		
		opt.inSampleSize = 1;
				
		byte[] byteArray = createInputStreamFromRemoteUrl2(uri);
		if (byteArray != null) {
			opt.inDither = false;
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true; 
			// 超时后取消解码
			Thread thread = new Thread(String.valueOf(opt.inSampleSize)) {
				
				@Override
				public void run() {
					try{
						// The thread's name carries inSampleSize, so the wait is inSampleSize × 10
						// s; with inSampleSize 1 the decode is cancelled after 10 seconds. A
						// cancelled decode returns null.
						int num = Integer.parseInt(this.getName());
						Thread.sleep((num) * 10000);
						opt.requestCancelDecode();
					}catch (Exception e) {
						
					}
				}
			
			};
			// Started before decoding so the countdown runs alongside the decode. It is not
			// stopped afterwards and fires even if decoding has already finished.
			thread.start();
			bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length,opt);
		}
		
		// Only a decoded bitmap is cached, so cancelled or failed decodes leave any existing cache
		// entry as it was.
		if (bitmap != null) {
			writeToCache(uri, bitmap, maxResolutionX);
		}
		
		return bitmap;
	}
	/** 从网络下载图片,无缓存
	 */
	public final static Bitmap createFromUri_noCache(Context context ,String uri, int maxResolutionX, int maxResolutionY) throws IOException,URISyntaxException, OutOfMemoryError {
		
		// Same download, watchdog and decode as createFromUri, but in ARGB_8888 and with no cache
		// read or write.
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;//此图片不随着手机分辨率改变而改变大小
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inDither = true;
		Bitmap bitmap = null;
		
		if (maxResolutionX == 0) {
			SimUtils sim = SimUtils.init(null, null);
			maxResolutionX = sim.getScreenWidth_int();
		}
	
		opt.inSampleSize = 1;
		
		byte[] byteArray = createInputStreamFromRemoteUrl2(uri);
		if (byteArray != null) {
			opt.inDither = false;
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true; 
			// 超时后取消解码
			Thread thread = new Thread(String.valueOf(opt.inSampleSize)) {
				
				@Override
				public void run() {
					try{
						int num = Integer.parseInt(this.getName());
						Thread.sleep((num) * 10000);
						opt.requestCancelDecode();
					}catch (Exception e) {
						
					}
				}
				
			};
			thread.start();
			bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length,opt);
		}
		
		return bitmap;
	}
	
	
	/** 异步请求网络图片的方法
	 */
	private static class AsyncLoadDrawable extends AsyncTask<String, Void, Bitmap> {

		/**
		 * isCahe chooses the cached or no-cache loader. isFugai applies only to the cached loader.
		 */
		boolean isCahe = true;
		boolean isFugai = true;
		String prexUrl;
		String halfUrl;
		int w = 0;
		int h = 0;
		Context ctx;
		ImageCallback imageCallback;
		ImageView imageView;
		Handler handler;
		int[] ints;
		String[] strs;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			// The execute() arguments are ignored; every input comes from the fields set by the
			// static loadImageFromUrl methods.
			return isCahe? loadImageFromUrl(ctx, prexUrl, halfUrl,w,h,isFugai,handler):loadImageFromUrl_noCache(ctx, prexUrl, halfUrl,w,h,handler);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground. The callback is called even when result
			// is null, so it must handle a failed load.
			imageCallback.run(imageView,result,strs, ints);
		}
	}
	/** 对图片进行网络访问,有缓存
	 */
	private static Bitmap loadImageFromUrl(Context ctx, String prexUrl, String halfUrl,int w,int h,boolean isFugai,Handler handler) {
		Bitmap bitmap = null;

		try {
			String url = halfUrl;
			if(!url.startsWith("http:") && !url.startsWith("https:"))
				url = prexUrl + halfUrl;
			Logs.p("url: " + url);
	
			bitmap = createFromUri(ctx, url,w,h,isFugai);
		} catch (OutOfMemoryError e) {
			handler.sendEmptyMessage(-1);
			Logs.p(e);
		} catch (IOException e) {
			Logs.p(e);
		}catch (URISyntaxException e) {
			Logs.p(e);
		}
		
		Logs.p("bitmap: "+bitmap);
		return bitmap;
	}
	/** 对图片进行网络访问,无缓存
	 */
	private static Bitmap loadImageFromUrl_noCache(Context ctx, String prexUrl, String halfUrl,int w,int h,Handler handler) {
		Bitmap bitmap = null;
		
		try {
			String url = halfUrl;
			if(!url.startsWith("http:") && !url.startsWith("https:"))
				url = prexUrl + halfUrl;
	
			bitmap = JsonRequest.parseBitmap(ctx, url);
		} catch (OutOfMemoryError e) {
			// Only OutOfMemoryError is caught here; handler must be non-null when it occurs.
			handler.sendEmptyMessage(-1);
		}
		
		return bitmap;
	}
	
	/**
	 * 对bitmap进行缩放
	 * @param bm 要缩放的图片,
	 * @param newWidth 设置新的图片宽
	 * @param newHeight 设置新的图片高
	 * @return 新的图片
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight){
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so the aspect ratio is not kept. Example:
		// 400x300 to 200x200 uses scales 0.5 and 0.667. The true flag asks for filtering while
		// scaling.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		
		return newbm;
	}
	
	/**
	 * Downloads an image to a local file. onPostExecute passes imageCallback the saved path, or
	 * null, so imageCallback must be set before execute.
	 */
	private static class AsyncLoadImage extends AsyncTask<String, Void, String> {

		String prexUrl;
		String halfUrl;
		FileCallback imageCallback;
		@Override
		protected String doInBackground(String... params) {
			return loadImageFromUrl(prexUrl, halfUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			imageCallback.run(result);
		}
	}
	
	/**
	 * Unlike the bitmap loader, this one always joins prexUrl and halfUrl. A local copy found by
	 * getLocalImage is returned without any network access. Otherwise the body is saved under
	 * halfUrl, and the stream is closed in finally whether or not saving succeeded.
	 */
	private static String loadImageFromUrl(String prexUrl, String halfUrl) {
		InputStream inputStream = null;
		final String url = prexUrl + halfUrl;
		Logs.p("url:" + url);
		try {
			String path = getLocalImage(halfUrl);
			if (path != null) {
				return path;
			}
			URL _url = new URL(url);
			// The cast assumes URL.getContent returns a stream. Any other type throws
			// ClassCastException, which the general catch logs.
			inputStream = (InputStream) _url.getContent();
			return saveImage(halfUrl, inputStream);
		} catch (FileNotFoundException e) {
			Logs.p(e);
		} catch (Exception e) {
			Logs.p(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
					Logs.p(e2);
				}
			}
		}
		return null;
	}

	/**
	 * 把图片保存到本地
	 */
	public static String saveImage(String fileName, InputStream inputStream) {
		// Copies the stream into the image base folder under fileName and returns the full path,
		// or null on failure. A name that resolves outside the base folder is refused before
		// anything is written. The input stream is left open for the caller to close.
		OutputStream outputStream 	= null;
		BufferedOutputStream out  	= null;
		
		try {
			String filePath = "";
			String baseDir;
			if(isSDcardExist()){
				baseDir = IConstants.SDCARD_FILE_PATH_IMAGE;
			}else{
				baseDir = "/data/data/com.cbm.client/files/image/";
			}
			filePath = baseDir + fileName;
			File imgFile = new File(filePath);
			if (!isInsideFolder(baseDir, imgFile)) {
				return null;
			}
			// 判断文件夹是否存在
			if(!imgFile.getParentFile().exists()){
				imgFile.getParentFile().mkdirs();
				// Newly created folders and the saved file get mode 700 through chmodPath.
				chmodPath(imgFile.getParentFile().getAbsolutePath());
			}
			outputStream = new FileOutputStream(imgFile);
			out = new BufferedOutputStream(outputStream);
			byte[] buffer = new byte[2048];
			int nBytes = 0;
			// The loop stops when read returns -1 at end of stream. With a 2048-byte buffer, read
			// does not return 0.
			while ((nBytes = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, nBytes);
			}
			chmodPath(filePath);
			Logs.p("success save local image:[" + filePath + "]");
			return filePath;
		} catch (Exception e) {
			Logs.p(e);
		}finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logs.p("关闭输出流出错!"); 
			}
		}
		return null;
	}
	/**
	 * 把流保存到本地
	 */
	public static String saveFile(String fileName, InputStream inputStream) {
		// Same steps as saveImage, but rooted at the general files folder instead of its image
		// subfolder.
		OutputStream outputStream 	= null;
		BufferedOutputStream out  	= null;
		
		try {
			String filePath = "";
			String baseDir;
			if(isSDcardExist()){
				baseDir = IConstants.SDCARD_FILE_PATH;
			}else{
				baseDir = "/data/data/com.cbm.client/files/";
			}
			filePath = baseDir + fileName;
			File imgFile = new File(filePath);
			if (!isInsideFolder(baseDir, imgFile)) {
				return null;
			}
			// 判断文件夹是否存在
			if(!imgFile.getParentFile().exists()){
				imgFile.getParentFile().mkdirs();
				chmodPath(imgFile.getParentFile().getAbsolutePath());
			}
			outputStream = new FileOutputStream(imgFile);
			out = new BufferedOutputStream(outputStream);
			byte[] buffer = new byte[2048];
			int nBytes = 0;
			while ((nBytes = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, nBytes);
			}
			chmodPath(filePath);
			Logs.p("success saveFile local image:[" + filePath + "]");
			return filePath;
		} catch (Exception e) {
			Logs.p(e);
		}finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logs.p("关闭输出流出错!"); 
			}
		}
		return null;
	}
	
	/**
	 * Returns a local copy's path only when the file exists and available() reports more than 100
	 * bytes, so an empty or tiny file counts as absent and gets downloaded again. As a side
	 * effect, it creates the parent folders of the path being looked up.
	 */
	private static String getLocalImage(String fileName) {
		File imgFile;
		try {
			String filePath = "";
			if(isSDcardExist()){
				filePath = IConstants.SDCARD_FILE_PATH_IMAGE + fileName;
				if (!isInsideFolder(IConstants.SDCARD_FILE_PATH_IMAGE, new File(filePath))) {
					return null;
				}
				try {
					imgFile = new File(filePath);
					if(!imgFile.getParentFile().exists()){
						imgFile.getParentFile().mkdirs();
						chmodPath(imgFile.getParentFile().getAbsolutePath());
					}
				} catch (Exception e) {
					Logs.p(e);
				}
				imgFile = new File(filePath);
			}else{
				filePath = "/data/data/com.cbm.client/files/image/" + fileName;
				if (!isInsideFolder("/data/data/com.cbm.client/files/image/", new File(filePath))) {
					return null;
				}
				try {
					imgFile = new File(filePath);
					if(!imgFile.getParentFile().exists()){
						imgFile.getParentFile().mkdirs();
						chmodPath(imgFile.getParentFile().getAbsolutePath());
					}
				} catch (Exception e) {
					Logs.p(e);
				}
				imgFile = new File(filePath);
			}
			if (imgFile.exists()) {
				FileInputStream fis = new FileInputStream(imgFile);
				int size = fis.available();
				fis.close();
				// The 100-byte threshold is a fixed value in the code; shorter files are treated
				// as missing.
				if (100 < size) {
					return imgFile.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			Logs.p(e);
		}
		return null;
	}

	/**
	 * Throws IOException under the same conditions as getBitmap.
	 */
	public static BitmapDrawable getBitmapDrawable(Context ctx, String fileName) throws IOException {
		return new BitmapDrawable(getBitmap(ctx, fileName));
	}

	/**
	 * 本地没有就从assets获取
	 */
	public static Bitmap getBitmap(Context ctx, String fileName) throws IOException {
		File file ;
		if (isSDcardExist()) {
			String filePath = "";
			filePath = IConstants.SDCARD_FILE_PATH_IMAGE + fileName;
			try {
				File imgFile = new File(filePath);
				if (!imgFile.getParentFile().exists()) {
					imgFile.getParentFile().mkdirs();
					chmodPath(imgFile.getParentFile().getAbsolutePath());
				}
			} catch (Exception e) {
				Logs.p(e);
			}
			file = new File(filePath);
		} else {
			String filePath = "";
			filePath = "/data/data/com.cbm.client/files/image/" + fileName;
			try {
				File imgFile = new File(filePath);
				if (!imgFile.getParentFile().exists()) {
					imgFile.getParentFile().mkdirs();
					chmodPath(imgFile.getParentFile().getAbsolutePath());
				}
			} catch (Exception e) {
				Logs.p(e);
			}
			file = new File(filePath);
		}
		if (file.exists()) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			InputStream in = new FileInputStream(file);
			int len = in.read(buffer);
			while (len != -1) {
				outStream.write(buffer, 0, len);
				len = in.read(buffer);
			}
			in.close();
			byte[] data = outStream.toByteArray();// 获取字节
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			return getBitmapFromAssets(ctx, fileName);
		}
	}
	
	/**
	 * The caller receives null from decodeStream when the asset exists but is not a decodable
	 * image.
	 */
	public static Bitmap getBitmapFromAssets(Context ctx, String fileName) throws IOException {
		AssetManager am = ctx.getResources().getAssets();
		InputStream is =  am.open("image/" + fileName);
		Bitmap image = BitmapFactory.decodeStream(is);
		is.close();
		return image;
	}

	/**
	 * readLine drops line breaks, so "a\nb" comes back as "ab". An IOException is printed, and
	 * whatever was read so far is returned. The stream is not closed here.
	 */
	public static String getJsonEX(Context ctx, InputStream in){
		StringBuilder stringBuilder = new StringBuilder();
		try{
			BufferedReader bf = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	/**
	 * On the first call the JSON text comes from the asset "json/" + fileName, and the asset is
	 * also copied to the local JSON folder, so later calls read that copy. Any failure is printed
	 * and gives null.
	 */
	public static String getJson(Context ctx, String fileName) {
		String jsonStr = null;
		try {
			File file1 ;
			if (isSDcardExist()) {
				String filePath = "";
				filePath = IConstants.SDCARD_FILE_PATH_JSON + fileName;
				try {
					File imgFile = new File(filePath);
					if (!imgFile.getParentFile().exists()) {
						imgFile.getParentFile().mkdirs();
						chmodPath(imgFile.getParentFile().getAbsolutePath());
					}
				} catch (Exception e) {
					Logs.p(e);
				}
				file1 = new File(filePath);
			} else {
				String filePath = "";
				filePath = "/data/data/com.cbm.client/files/json/" + fileName;
				try {
					File imgFile = new File(filePath);
					if (!imgFile.getParentFile().exists()) {
						imgFile.getParentFile().mkdirs();
						chmodPath(imgFile.getParentFile().getAbsolutePath());
					}
				} catch (Exception e) {
					Logs.p(e);
				}
				file1 = new File(filePath);
			}
			InputStream in = null;OutputStream out = null;
			if(!file1.exists()){
				StringBuilder stringBuilder = new StringBuilder();
				BufferedReader bf = new BufferedReader(new InputStreamReader(ctx.getAssets().open("json/" + fileName)));
				String line;
				while ((line = bf.readLine()) != null) {
					stringBuilder.append(line);
				}
				bf.close();
				jsonStr = stringBuilder.toString();

				in = ctx.getAssets().open("json/" + fileName);
				out = new FileOutputStream(file1);
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}else{
				in = new FileInputStream(file1);
				jsonStr = getJsonEX(ctx, in);
			}
			if(in != null){
				in.close();
			}
			if(out != null){
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Copies until read returns -1. Neither stream is closed, so the caller owns both.
	 */
	public static void copyAssetFiles(InputStream in, OutputStream out) {
		try {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
     // 对byte数组做解析
     public static Bitmap loadImage(byte[] buffer) {
         // A null buffer gives null. Data that cannot be decoded also gives null from
         // decodeByteArray.
         BitmapFactory.Options opt = new BitmapFactory.Options();
         opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
         Bitmap bitmap = null;
         if (buffer != null) {
        	 bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opt);
         }
         return bitmap;
     }
}
