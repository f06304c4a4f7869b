// Replacement for update-app's UpdateAppManager (not served here): only the members this app calls.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Asks the server through the HttpManager, shows an AlertDialog for a new version and downloads the apk to the target path. */
public class UpdateAppManager {
    private final Builder builder;
    private UpdateAppBean bean;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public UpdateAppBean getUpdateAppBean() {
        return bean;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback http = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    bean = callback.parseJson(result);
                } catch (Exception e) {
                    callback.noNewApp(String.valueOf(e.getMessage()));
                    return;
                }
                if (bean != null && bean.isUpdate()) callback.hasNewApp(bean, UpdateAppManager.this);
                else callback.noNewApp("没有新版本");
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (builder.post) builder.httpManager.asyncPost(builder.updateUrl, builder.params, http);
        else builder.httpManager.asyncGet(builder.updateUrl, builder.params, http);
    }

    /**
     * Shows a plain AlertDialog with an upgrade button, plus a later button unless the update is
     * forced; the update-app library shows its own UpdateDialogFragment here instead.
     */
    public void showDialogFragment() {
        final Activity activity = builder.activity;
        if (bean == null || activity == null || activity.isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + (bean.getNewVersion() == null ? "新" : bean.getNewVersion()) + "版本？")
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("升级", (d, w) -> download());
        if (!bean.isConstraint()) dialog.setNegativeButton("以后再说", null);
        dialog.show();
    }

    /**
     * The apk comes down through the HttpManager while a second AlertDialog shows the percent; the
     * update-app library runs the download in its DownloadService with a notification instead.
     */
    private void download() {
        final Activity activity = builder.activity;
        final AlertDialog progress = new AlertDialog.Builder(activity).setTitle("正在下载").setMessage("0%")
                .setCancelable(!bean.isConstraint()).show();
        String url = bean.getApkFileUrl() == null ? "" : bean.getApkFileUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        if (!name.endsWith(".apk")) name = "update.apk";
        String path = builder.targetPath != null ? builder.targetPath : activity.getExternalCacheDir() != null
                ? activity.getExternalCacheDir().getAbsolutePath() : activity.getCacheDir().getAbsolutePath();
        builder.httpManager.download(url, path, name, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float p, long total) {
                progress.setMessage(Math.round(p * 100) + "%");
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(File file) {
                progress.dismiss();
                install(activity, file);
            }

            @Override
            public void onError(String error) {
                progress.setMessage("下载失败 " + error);
            }
        });
    }

    private static void install(Activity activity, File apk) {
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            } catch (RuntimeException ignored) {
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params = new HashMap<>();
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params != null ? params : new HashMap<String, String>();
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
