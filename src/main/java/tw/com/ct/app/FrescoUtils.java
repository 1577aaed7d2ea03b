package tw.com.ct.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tw.com.ct.util.DataHelper;
import tw.com.ct.util.Logger;

/**
 * Fresco 相關工具: 圖片載入、預先下載、封面存檔與快取清除
 */
public class FrescoUtils {
	private static final String LOGTAG = "FrescoUtils";

	/** Fresco 磁碟快取資料夾名稱 */
	private static final String DISK_CACHE_DIR = "fresco_cache";
	private static final String SMALL_DISK_CACHE_DIR = "fresco_cache_small";
	private static final long MAX_DISK_CACHE_SIZE = 500L * 1024 * 1024;
	private static final long MAX_DISK_CACHE_SIZE_LOW = 100L * 1024 * 1024;
	private static final long MAX_DISK_CACHE_SIZE_VERY_LOW = 20L * 1024 * 1024;
	private static final long MAX_SMALL_DISK_CACHE_SIZE = 50L * 1024 * 1024;

	/**
	 * Fresco 初始化設定 (含磁碟快取)
	 */
	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		DiskCacheConfig mainDiskCache = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName(DISK_CACHE_DIR)
				.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
				.setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_SIZE_LOW)
				.setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_SIZE_VERY_LOW)
				.build();
		DiskCacheConfig smallDiskCache = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName(SMALL_DISK_CACHE_DIR)
				.setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
				.build();
		return ImagePipelineConfig.newBuilder(context)
				.setMainDiskCacheConfig(mainDiskCache)
				.setSmallImageDiskCacheConfig(smallDiskCache)
				.setDownsampleEnabled(true)
				// 以 Java ByteBuffer 存放編碼資料, 不需要 native library
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.build();
	}

	/**
	 * 載入網路圖片
	 * @param placeholder 預設圖的 drawable resource id (字串)
	 */
	public static void LoadUrl(SimpleDraweeView view, String url, String placeholder) {
		setPlaceholder(view, placeholder);
		view.setImageURI(url);
	}

	/**
	 * 載入已存檔的封面 (folder 資料夾下), 沒有存檔時改從網路載入
	 */
	public static void LoadFile(Context context, SimpleDraweeView view, String folder, String url, int placeholderRes) {
		view.getHierarchy().setPlaceholderImage(placeholderRes);
		File file = getSavedFile(context, folder, url);
		if (file != null && file.exists()) {
			view.setImageURI(Uri.fromFile(file));
		} else {
			view.setImageURI(url);
		}
	}

	/**
	 * 封面是否已存檔在 folder 資料夾下
	 */
	public static boolean isIssueCoverFileExisted(Context context, String folder, String url) {
		File file = getSavedFile(context, folder, url);
		return file != null && file.exists();
	}

	/**
	 * 透過 Fresco 取得封面原始資料, 存到封面資料夾 (MyApp.ISSUE_COVER_FRESCO)
	 */
	public static void DownloadIssueCoverImage2CacheFile(Context context, ImagePipeline imagePipeline, String url) {
		final File file = getSavedFile(context, MyApp.ISSUE_COVER_FRESCO, url);
		if (file == null) {
			return;
		}
		ImageRequest request = ImageRequest.fromUri(url);
		if (request == null) {
			return;
		}
		DataSource<CloseableReference<PooledByteBuffer>> dataSource =
				imagePipeline.fetchEncodedImage(request, context);
		dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
			@Override
			protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
				if (!dataSource.isFinished()) {
					return;
				}
				CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
				if (ref == null) {
					return;
				}
				try {
					saveToFile(new PooledByteBufferInputStream(ref.get()), file);
				} finally {
					CloseableReference.closeSafely(ref);
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
				Logger.w(LOGTAG, "download cover failed: " + dataSource.getFailureCause());
			}
		}, CallerThreadExecutor.getInstance());
	}

	/**
	 * 預先下載圖片到 Fresco 磁碟快取
	 */
	public static void preLoadImageByFresco(Context context, ImagePipeline imagePipeline, String url) {
		ImageRequest request = ImageRequest.fromUri(url);
		if (request == null) {
			return;
		}
		imagePipeline.prefetchToDiskCache(request, context);
	}

	/**
	 * Fresco 磁碟快取中是否已有此圖片
	 */
	public static boolean checkFrescoImgInDiskCacheSource(Uri uri) {
		return Fresco.getImagePipeline().isInDiskCacheSync(uri);
	}

	/**
	 * 清除 Fresco 快取中的圖片
	 * @param savedImgUrlStr 以 "|" 串接的圖片網址
	 */
	public static void DelFrescoSavedImgs(String savedImgUrlStr) {
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		for (String url : savedImgUrlStr.split("\\|")) {
			// MyApp.JoinString 會把 null 寫成 "null"
			if (TextUtils.isEmpty(url) || url.equals("null")) {
				continue;
			}
			imagePipeline.evictFromCache(Uri.parse(url));
		}
	}

	/** placeholder 為 drawable resource id 字串 */
	private static void setPlaceholder(SimpleDraweeView view, String placeholder) {
		if (TextUtils.isEmpty(placeholder)) {
			return;
		}
		try {
			view.getHierarchy().setPlaceholderImage(Integer.parseInt(placeholder));
		} catch (NumberFormatException e) {
			Logger.w(LOGTAG, "placeholder is not a resource id: " + placeholder);
		}
	}

	/** 存檔位置: files/<folder>/<md5(url)> */
	private static File getSavedFile(Context context, String folder, String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File dir = new File(context.getFilesDir(), folder);
		return new File(dir, DataHelper.md5(url));
	}

	/** 先寫到暫存檔再改名, 避免留下不完整的檔案 */
	private static void saveToFile(InputStream in, File file) {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmp = null;
		OutputStream out = null;
		try {
			tmp = File.createTempFile(file.getName(), ".tmp", dir);
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			Logger.e(LOGTAG, "save cover failed: " + e.getMessage());
			if (tmp != null) {
				tmp.delete();
			}
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
