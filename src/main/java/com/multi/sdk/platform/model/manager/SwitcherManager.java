/*
 * Shows the available account-switch options as a list that cannot be dismissed, and acts on the
 * type of the chosen item. "wx" first checks that a certain package is installed. "more" hands
 * control to the listener's onOther. Every other type, and "wx" when the package is present, opens
 * a WPDialog whose dismissal calls onClose.
 */
package com.multi.sdk.platform.model.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.multi.sdk.platform.model.bean.Switcher;
import com.multi.sdk.platform.ui.dialog.WPDialog;

import java.util.List;

/**
 * 切换账号管理器
 */

public class SwitcherManager {

    private static SwitcherManager me = new SwitcherManager();

    private SwitcherManager() {
    }

    public static SwitcherManager me() {
        return me;
    }

    /**
     * names is filled in list order, so the clicked index maps straight back through
     * switchers.get(which).
     */
    public void doSwitch(final Activity activity, final List<Switcher> switchers, ISwitcherListener switcherListener) {
        String[] names = new String[switchers.size()];
        for (int i = 0; i < switchers.size(); i++) {
            names[i] = switchers.get(i).getName();
        }
        // A list dialog closes itself after any item tap. After the not-installed toast, no dialog
        // or listener callback follows.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Switcher switcher = switchers.get(which);
                if ("wx".equals(switcher.getType())) {
                    if (!isApplicationInstalled(activity)) {
                        Toast.makeText(activity, "未安装客户端，请使用其他方式", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if ("more".equals(switcher.getType())) {
                    switcherListener.onOther();
                    return;
                }
                WPDialog wpDialog = new WPDialog(activity, null, switcher, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        switcherListener.onClose();
                    }
                });
                wpDialog.show();
            }
        }).create();
        // Back-press and outside taps are both off, so the user has to pick an item.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Scans every installed package for the one fixed package name; a null list counts as not
     * installed.
     */
    private boolean isApplicationInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if ("com.tencent.mm".equals(infos.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * onClose follows the dismissal of a switch dialog; onOther replaces it for the "more" item.
     */
    public interface ISwitcherListener {

        void onClose();

        void onOther();

    }
}
