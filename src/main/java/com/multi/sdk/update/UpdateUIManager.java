/*
 * Runs the in-app APK update through a chain of dialogs. Building the manager shows the update
 * prompt at once. Accepting leads to update, which asks for confirmation when not on Wi-Fi, and
 * then to startDownload, which offers to resume or restart a partial file. ApkDownloader then
 * reports to DownloadApkCallBack, which shows a progress dialog and installs the finished APK.
 * When force is true, every exit path kills the game instead of calling onNextTimes. The host
 * should call destroy when the Activity goes away.
 */
package com.multi.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.multi.sdk.common.utils.InstallCallBack;
import com.multi.sdk.common.utils.InstallUtils;
import com.multi.sdk.common.utils.NetWorkUtils;
import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.update.callback.DownloadCallBack;
import com.multi.sdk.update.net.ApkDownloader;

public class UpdateUIManager {
    private final Activity activity;
    private final boolean force;
    private final ApkDownloader downloader;
    private final UpdateListener updateListener;
    private final DownloadApkCallBack apkCallBack;

    public UpdateUIManager(Activity activity, boolean force, String updateMsg, String url, UpdateListener updateListener) {
        this.activity = activity;
        this.force = force;
        this.updateListener = updateListener;
        // Naming the file after the MD5 of the url gives the same url the same file name every
        // time, which is how alreadyDownload finds an earlier partial download.
        String apkName = InstallUtils.md5(url);

        // The callback is built first because the downloader needs it; its progress dialog is
        // created now but shown only when the download starts.
        apkCallBack = new DownloadApkCallBack(activity);
        downloader = new ApkDownloader(activity, url, apkName, apkCallBack);
        AlertDialog.Builder builder = new Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                .setTitle("发现新版本").setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(updateMsg)
                .setPositiveButton("开始更新", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        update();
                    }
                });
        // Forced updates cannot be dismissed with back; for optional ones, back acts like the
        // later button and reports onNextTimes.
        if (force) {
            builder.setCancelable(false);
        } else {
            builder.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    UpdateUIManager.this.updateListener.onNextTimes();
                }
            });
        }
        builder.setNegativeButton(force ? "退出游戏" : "下次再说", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (force) {
                    SDKPlatform.game().killGame();
                } else {
                    UpdateUIManager.this.updateListener.onNextTimes();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // Touching outside is blocked in both modes, so the user must pick a button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    private void update() {
        // Only a non-Wi-Fi connection triggers the extra data-usage prompt; on Wi-Fi the download
        // starts directly.
        if (!NetWorkUtils.isWifiConnected(activity)) {
            AlertDialog.Builder builder = new Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("流量提示").setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("您当前使用非WIFI网络，要使用流量更新么？")
                    .setPositiveButton("开始更新",
                            new OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int which) {
                                    startDownload();
                                }
                            });
            builder.setNegativeButton(force ? "退出游戏" : "下次再说", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (force) {
                        SDKPlatform.game().killGame();
                    } else {
                        updateListener.onNextTimes();
                    }
                }
            });
            // This prompt can't be cancelled even for optional updates, so its two buttons are the
            // only way out.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            startDownload();
        }

    }

    private void startDownload() {
        // A partial file exists for this url: continue resumes it, while restart calls reset first
        // and downloads from scratch.
        if (downloader.alreadyDownload()) {
            AlertDialog.Builder builder = new Builder(activity, android.R.style.Theme_DeviceDefault_Dialog)
                    .setTitle("文件续传").setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("发现您已经下载过更新包,需要继续下载么？")
                    .setPositiveButton("继续下载", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            UpdateUIManager.this.downloader.startDownload();
                        }
                    }).setNegativeButton("重新下载", new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            UpdateUIManager.this.downloader.reset();
                            UpdateUIManager.this.downloader.startDownload();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            downloader.startDownload();
        }
    }

    /**
     * Used by the pause button and by the progress dialog's dismiss listener.
     */
    private void stopDownload() {
        downloader.stopDownload();
    }

    public void destroy() {
        // Dismissing the dialog also fires its dismiss listener, which stops the download.
        apkCallBack.destroy();
        downloader.stopDownload();
    }

    /**
     * Owns the progress dialog and maps ApkDownloader events onto it; the pause button's label
     * doubles as the paused/running state.
     */
    private class DownloadApkCallBack implements DownloadCallBack {
        private final ProgressDialog dialog;

        void destroy() {
            dialog.dismiss();
        }

        public DownloadApkCallBack(Activity activity) {
            dialog = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("游戏更新");
            // Max of 100 because onLoading supplies a whole-number percentage.
            dialog.setMax(100);
            // Any dismissal, whether from destroy or the cancel button, stops the transfer.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stopDownload();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloader.stopDownload();
                }
            });
            // In force mode this button stops the download and kills the game; otherwise it stops
            // the download, closes the dialog and reports onNextTimes.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, force ? "退出游戏" : "取消更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloader.stopDownload();
                    if (force) {
                        SDKPlatform.game().killGame();
                    } else {
                        dialog.dismiss();
                        updateListener.onNextTimes();
                    }
                }
            });
            // The real click handling is installed in onStart so the dialog is not dismissed on click
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "暂停更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setMessage("开始下载...");
        }

        @Override
        public void onStart() {
            // show must come before getButton, which returns null until the AlertDialog has
            // created its buttons.
            dialog.show();
            // The label starts as 暂停更新, which is not 点击继续, so the first tap pauses and sets the
            // label to 点击继续. The next tap matches 点击继续, resumes with startDownload and sets the
            // label to 暂停下载.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button button = (Button) view;
                    boolean isRestart = "点击继续".equals(button.getText().toString());
                    if (isRestart) {
                        downloader.startDownload();
                    } else {
                        stopDownload();
                    }
                    button.setText(isRestart ? "暂停下载" : "点击继续");
                    dialog.setMessage(isRestart ? "连接中..." : "下载已暂停");
                }
            });
            if (dialog.getWindow() != null) {
                // Keeps the screen on while the dialog window is showing, so the device does not
                // sleep during the download.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onComplete(String path) {
            // Install failures are shown in the still-open progress dialog; success triggers
            // nothing here.
            InstallUtils.installAPK(activity, path, new InstallCallBack() {
                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                    dialog.setMessage("安装失败：" + e.getMessage());
                }

                @Override
                public void onSuccess() {

                }
            });

        }

        @Override
        public void onLoading(long total, long current, long speed) {
            // Whole MB and KB/s. Example: total 20,971,520 bytes, current 10,485,760 and speed
            // 204,800 give 20 MB, 200 KB/s and 50 percent; current is multiplied by 100 in long
            // arithmetic before the cast.
            int totalSize = (int) (total / 1024 / 1024);
            int kb = (int) (speed / 1024);
            int percent = (int) (current * 100 / total);
            dialog.setMessage("当前速度:" + kb + "KB/S，总共" + totalSize + "MB");
            dialog.setProgress(percent);
            // Secondary progress gets the same value, so both bars move together.
            dialog.setSecondaryProgress(percent);
        }

        @Override
        public void onFail(Exception e) {
            dialog.setMessage("网络异常波动，下载出错");
            // Setting the label to 点击继续 puts the pause button in its resume state, so the next tap
            // restarts the download.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText("点击继续");
            Toast.makeText(activity, "网络异常波动，下载出错", Toast.LENGTH_LONG).show();
        }
    }
}
