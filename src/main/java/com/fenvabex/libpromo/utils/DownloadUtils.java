/*
 * Downloads APKs into a "promote" cache directory and prunes that directory by size. startDownload
 * installs an existing APK directly. Otherwise it downloads to a ".cache" file that is renamed and
 * installed on success, while downloadQueue blocks repeat requests for the same link until the
 * request completes. cleanUpDownloadDic runs on an IO thread and deletes the oldest partial files,
 * then the oldest finished APKs, once the directory reaches 1 GiB.
 */
package com.fenvabex.libpromo.utils;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.libpromo.R;
import com.fenvabex.network.callback.FileCallBack;
import com.fenvabex.network.http.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadUtils {

  private static final String TAG = "DownloadUtils";

  private static File apkCacheDir;
  /**
   * 1 GiB; 1024*1024*1024 = 1073741824 still fits in int arithmetic.
   */
  private static final long MAX_LENGTH = 1024 * 1024 * 1024;
  private static List<String> downloadQueue = new ArrayList<>();

  static {
    // Prefers external cache storage and falls back to internal cache; either way files go under a
    // "promote" subdirectory, created here if missing.
    File externalCacheDir = PromoteSDK.getContext().getExternalCacheDir();
    if (externalCacheDir != null) {
      apkCacheDir = new File(externalCacheDir.getPath() + "/promote/");
    } else {
      File file = PromoteSDK.getContext().getCacheDir();
      apkCacheDir = new File(file.getPath() + "/promote/");
    }
    if (!apkCacheDir.exists()) {
      apkCacheDir.mkdirs();
    }
  }

  public static void cleanUpDownloadDic() {
    // observeOn(Schedulers.io()) runs onNext, and so the scan and deletions, off the calling
    // thread.
    Observable.just(apkCacheDir)
        .observeOn(Schedulers.io())
        .subscribe(new DefaultObserver<File>() {
          @Override
          public void onNext(File file) {
            Log.i(TAG, "clean up dic start. current thread '" + Thread.currentThread().getName() + "'");
            final long startTime = System.currentTimeMillis();
            long dicSize = cleanUpDic(file, MAX_LENGTH);
            final long endTime = System.currentTimeMillis();
            final long useTime = endTime - startTime;
            Log.i(TAG, "clean up dic end. current dic size '" + dicSize + "' use time '" + useTime + "ms'");
          }

          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  private static long cleanUpDic(@NonNull File dic, final long maxLength) {
    long currentDicLength = getDicLength(dic);
    Log.d(TAG, "Step0: check dic size out.");
    // Nothing is deleted below the limit; at or above it, files go until the total reaches half,
    // e.g. 1.2 GiB shrinks to at most 512 MiB.
    if (currentDicLength < maxLength) {
      Log.w(TAG, "cleanUpDic cancel. current size < max size");
      return currentDicLength;
    }

    final long targetTotalLength = maxLength / 2;

    final File[] files = dic.listFiles();
    final List<File> cacheFiles = new ArrayList<>();
    final List<File> apkFiles = new ArrayList<>();
    Log.d(TAG, "Step1: generate cache or apk list.");
    // 生成列表
    if (files != null) {
      for (File f : files) {
        boolean isAvailableFile = f.isFile();
        if (isAvailableFile) {
          final String filename = f.getName();
          // ".apk.cache" also contains ".apk", so the cache test must come first to keep partial
          // downloads out of the APK list; other files are never deleted.
          boolean isCacheFile = filename.contains(".apk.cache");
          boolean isApkFile = filename.contains(".apk");
          if (isCacheFile) {
            cacheFiles.add(f);
          } else if (isApkFile) {
            apkFiles.add(f);
          }
        }
      }
    }
    Log.d(TAG, "Step2: execute cache files delete.");
    // Both lists are sorted oldest-first by lastModified, so the oldest go first, and all cache
    // files go before any APK.
    Collections.sort(cacheFiles, new FileDateComparator());
    Collections.sort(apkFiles, new FileDateComparator());
    // 删除缓存文件
    for (File f : cacheFiles) {
      final long fLen = f.length();
      if (f.delete()) {
        // The total drops only for files actually deleted; a failed delete leaves it unchanged.
        currentDicLength -= fLen;
      }
      if (currentDicLength <= targetTotalLength) {
        return currentDicLength;
      }
    }
    Log.d(TAG, "Step2: execute apk files delete.");
    for (File f : apkFiles) {
      final long fLen = f.length();
      if (f.delete()) {
        currentDicLength -= fLen;
      }
      if (currentDicLength <= targetTotalLength) {
        return currentDicLength;
      }
    }
    // Reached when deletable top-level files run out; nested directories count toward the size but
    // are never deleted.
    Log.w(TAG, "cleanUpDic failed. There may be other documents or part file delete failed.");
    return currentDicLength;
  }

  /**
   * 获取文件夹的大小
   *
   * @param dic 文件夹
   * @return 大小
   */
  private static long getDicLength(@NonNull File dic) {
    // Sums file sizes recursively through subdirectories; a missing path or a non-directory yields
    // 0.
    long len = 0;
    if (dic.isDirectory() && dic.exists()) {
      final File[] files = dic.listFiles();
      if (files != null) {
        for (File f : files) {
          if (f.isDirectory()) {
            len += getDicLength(f);
          } else {
            len += f.length();
          }
        }
      }
    }
    return len;
  }

  public static void startDownload(String androidLink) {
    startDownload(androidLink, false);
  }

  public static void startDownload(String androidLink, boolean silent) {
    final String sign = PromoteUtils.getSign(androidLink);
    String filename = sign + ".apk";
    startDownload(filename, androidLink, silent);
  }

  public static void startDownload(String filename, String androidLink) {
    startDownload(filename, androidLink, false);
  }

  public static void startDownload(String filename, String androidLink, boolean silent) {
    // A link already in downloadQueue is rejected: it is only logged when silent, otherwise a
    // toast is shown.
    if (downloadQueue.contains(androidLink)) {
      if (silent) {
        Log.d(TAG, "This task is already running, not repeat.");
      } else {
        Toast.makeText(PromoteSDK.getContext(), R.string.promote_msg_download_not_repeat, Toast.LENGTH_SHORT).show();
      }
      return;
    }

    File apkFile = new File(apkCacheDir, filename);
    if (apkFile.exists()) {
      PromoteUtils.installApk(apkFile);
    } else {
      // A leftover partial ".cache" file is removed before a new download starts.
      File fileCache = new File(apkFile.getPath() + ".cache");
      if (fileCache.exists()) {
        Log.w(TAG, "file cache is already exists. delete.");
        if (!fileCache.delete()) {
          Log.e(TAG, "delete file cache failed.");
        }
      }
      downloadQueue.add(androidLink);
      if (silent) {
        Log.d(TAG, "Download task is started.");
      } else {
        Toast.makeText(PromoteSDK.getContext(), R.string.promote_msg_download_start, Toast.LENGTH_SHORT).show();
      }
      // Downloads into the ".cache" name in apkCacheDir; only a successful rename to the final
      // name makes the APK visible to the exists() check above.
      HttpUtils.getInstance().get("PromoteAd", androidLink, null, new FileCallBack(apkCacheDir.getPath(), fileCache.getName()) {

        private long start;

        @Override
        public void onDownProgress(float progress, long total) {
        }

        @Override
        public void onFailure(Throwable t) {
          Log.e(TAG, "onFailure: " + t);
        }

        @Override
        public void onSuccess(File file) {
          Log.e(TAG, "onSuccess: " + file.getPath());
          boolean isSuccess = file.renameTo(apkFile);
          if (isSuccess) {
            PromoteUtils.installApk(apkFile);
          } else {
            Log.e(TAG, "rename file failed.");
          }
        }

        @Override
        public void onStart() {
          start = System.currentTimeMillis();
          Log.w(TAG, "onStart ");
        }

        @Override
        public void onComplete() {
          // Removed here, so the same link can be requested again once this request ends.
          downloadQueue.remove(androidLink);
          long useTime = System.currentTimeMillis() - start;
          Log.w(TAG, "onComplete " + useTime + "ms");
        }
      });
    }
  }

  /**
   * 日期比较器
   */
  private static class FileDateComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
      return Long.compare(f1.lastModified(), f2.lastModified());
    }
  }
}
