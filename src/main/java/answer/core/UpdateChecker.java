/*
 * Asks a remote endpoint whether a newer build exists for the given channel and, depending on the
 * reply, shows a mandatory or optional update dialog. Choosing download starts a file download
 * into the host app's external cache directory. A shared download listener installs the file when
 * it completes. When the download finishes, the file must carry exactly the same signing
 * certificates as the running app before an install screen is launched. The download path is
 * passed from downloadApk to the listener through two instance fields, so downloadApk must run
 * before its completion callback can find the file.
 */
package answer.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * One lazily created instance holds the last requested download location and the listener that
 * acts on it.
 */
public class UpdateChecker {
    /**
     * Created on the first getInstance call and reused afterwards, so the download fields and
     * listener are shared by every caller.
     */
    private static UpdateChecker instance;
    /**
     * Written by downloadApk and read by the completed callback to rebuild the APK path; a second
     * download started before the first completes overwrites both, and the first completion then
     * looks for the second file.
     */
    private String downloadDir = "";
    private String fileName = "";
    /**
     * No locking is done, so concurrent first calls from different threads could each construct an
     * instance.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }


    /**
     * Sends a GET with the channel appended as a query parameter and handles the reply in the
     * callback, so this method returns before any dialog appears; failures are only logged.
     */
    public void checkUpdate(final Activity activity, String channel) {
        RetrofitHttpManager.get("https://update.example/app_update?package_name=com.together.answer&channel="+channel)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleUpdate((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log("checkUpdate onError ");

                    }

                    public void handleUpdate(final String t) {
                        Logger.debug("checkUpdate OnSucceed ", t);
                        // Activity.isDestroyed exists only from API 17, so older devices skip this
                        // early return and rely on the isActivityGone checks below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (activity != null) {
                                if (activity.isDestroyed()) {
                                    return;
                                }
                            }
                        }
                        try {
                            JSONObject result = new JSONObject(t);

                            // The reply must be a JSON object with string keys mode, desc,
                            // fileName and url; a missing key or non-JSON body throws, lands in
                            // the catch below, and no dialog is shown.
                            String version = result.getString("mode");
                            String desc = result.getString("desc");

                            final String fileName = result.getString("fileName");
                            final String url = result.getString("url");


                            // Only the exact values force and suggest produce a dialog; any other
                            // mode value means no update is offered.
                            if (StringUtils.isEqual(version, "force")) {
                                if (!ActivityUtils.isActivityGone(activity)) {
                                    Dialog dialog = AnswerDialogHelper.showLeftRightDialog(activity,
                                            "发现新版本", desc, "退出", "下载",
                                            R.drawable.new_version,
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            }, new AnswerDialogHelper.DualButtonCallback() {
                                                @Override
                                                public void onLeftClick() {
                                                    // Declining a mandatory update closes the calling
                                                    // activity instead of letting the user continue.
                                                    activity.finish();
                                                }

                                                @Override
                                                public void onRightClick() {
                                                    downloadApk(url, fileName);
                                                }
                                            });
                                    // Both flags stop back presses and outside taps from
                                    // dismissing the mandatory dialog, so the user can only exit
                                    // or download.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);

                                }
                            } else if (StringUtils.isEqual(version, "suggest")) {
                                // The optional dialog keeps default cancel behaviour and its left
                                // button does nothing, so dismissing it simply continues.
                                if (!ActivityUtils.isActivityGone(activity)) {
                                    Dialog dialog = AnswerDialogHelper.showLeftRightDialog(activity,
                                            "发现新版本", desc, "取消", "下载",
                                            R.drawable.new_dow,
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            }, new AnswerDialogHelper.DualButtonCallback() {
                                                @Override
                                                public void onLeftClick() {
                                                }

                                                @Override
                                                public void onRightClick() {
                                                    downloadApk(url, fileName);
                                                }
                                            });
                                }
                            }
                        } catch (Exception e) {
                            // Parse and dialog errors are printed and swallowed so a bad reply
                            // cannot crash the caller.
                            e.printStackTrace();
                        }

                    }
                });
    }
    /**
     * Despite its name the first argument is the download URL; the file is saved as fileName under
     * the host context's external cache directory, and the result is handled asynchronously by
     * downloadListener.
     */
    public void downloadApk(String m_appNameStr, String fileName) {
        String dir = BaseApplication.getHostContext().getExternalCacheDir().getPath();
        // An empty URL shows a toast and returns before any download or field update, so the
        // previous downloadDir and fileName stay in place.
        if (StringUtils.isEmpty(m_appNameStr)) {
            Toast.makeText(BaseApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT).show();
            return ;
        }
        File file = new File(dir, fileName);
        Downloader.getInstance().create(m_appNameStr).setPath(file.getAbsolutePath(), false)
                .setCallbackProgressTimes(40).setListener(downloadListener).start();
        // Stored after start() so the completed callback can rebuild the same path from dir and
        // fileName.
        this.downloadDir = dir;
        this.fileName = fileName;

    }

    /**
     * One listener instance serves every download; only completed acts, the other callbacks just
     * log.
     */
    private FileDownloadListener downloadListener= new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("checkUpdate FileDownloadListener pending", ""+soFarBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("checkUpdate FileDownloadListener progress", ""+soFarBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Logger.log("checkUpdate FileDownloadListener progress");
            // The install prompt is shown only if the file exists and its signatures match the
            // running app; otherwise the completed download is left unused.
            File apkFile = new File(downloadDir, fileName);
            if (apkFile.exists() && matchesHostSignature(apkFile)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The activity is started from the application-level host context rather than an
                // Activity, which requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(BaseApplication.getHostContext(),
                            FileProviderConfig.fileProviderAuthority, apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    // Older versions accept a plain file URI, with the type derived from the file
                    // extension.
                    intent.setDataAndType(Uri.fromFile(apkFile), getMimeType(apkFile));
                }
                // Lists every activity that can open this intent so one can be pinned explicitly
                // below.
                List<ResolveInfo> list = BaseApplication.getHostContext().getPackageManager().queryIntentActivities(intent, 0);
                try {
                    // Reads the hidden system field of ResolveInfo by reflection; if the field is
                    // absent, the exception is swallowed and the fallback loop below chooses the
                    // handler.
                    Field field = ResolveInfo.class.getDeclaredField("system");
                    field.setAccessible(true);
                    for (ResolveInfo ri : list) {
                        boolean getBoolean = false;
                        try {
                            getBoolean = (Boolean) field.get(ri);
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }
                        if (getBoolean) {
                            intent.setPackage(ri.activityInfo.packageName);
                            ComponentName componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                            intent.setComponent(componentName);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                try {
                    // no system installer found: use the first handler outside this app
                    if (intent.getPackage() == null) {
                        for (ResolveInfo ri : list) {
                            // The app's own package is skipped so the intent is not resolved back
                            // to itself; if nothing else remains, the intent stays implicit.
                            if (ri.activityInfo.packageName.equals(BaseApplication.getHostContext().getPackageName())) {
                                continue;
                            }
                            intent.setPackage(ri.activityInfo.packageName);
                            ComponentName componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                            intent.setComponent(componentName);
                            break;
                        }
                    }
                } catch (Exception e) {

                }
                Logger.log("checkUpdate FileDownloadListener startActivity");


                // Launches the chosen installer, or lets the system resolve the implicit intent
                // when no package was pinned.
                BaseApplication.getHostContext().startActivity(intent);

            }

        }

        // Paused, error and warn only log, so a failed download gives the user no feedback and no
        // retry.
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.log("checkUpdate FileDownloadListener paused");

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Logger.log("checkUpdate FileDownloadListener error");

        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Logger.log("checkUpdate FileDownloadListener warn");

        }
    };


    /**
     * Returns true only when the archive's signing certificates equal the installed app's as a
     * set; any lookup failure yields false.
     */
    private boolean matchesHostSignature(File apkFile) {
        try {
            Context context = BaseApplication.getHostContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo hostInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An unreadable archive or a missing or empty signature array counts as a mismatch
            // rather than a match.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || hostInfo == null || hostInfo.signatures == null || hostInfo.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates: host {A} and archive {A} match, while
            // host {A} and archive {A, B} do not.
            return new HashSet<>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(hostInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    //generate the mime type of file
    public String getMimeType(File file) {
        String fileName = file.getName();
        // Takes the text after the last dot, lowercased, so Update.APK gives apk; a name with no
        // dot yields the whole name, since lastIndexOf returns -1 and +1 makes 0, and unknown
        // extensions make the lookup return null.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }
}
