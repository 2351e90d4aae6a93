/*
 * Keeps at most one custom-layout alert dialog and one progress dialog in static fields, so any
 * caller can show, restyle or dismiss them without holding a reference. showDialog builds or
 * reuses the alert dialog, puts the layout into its window and caches its title, message and
 * button views. The color setters act on those cached views, so they only take effect after
 * showDialog has run. showProgress and dismiss manage the progress dialog on their own, apart from
 * the alert dialog.
 */
package com.ixnevio.gamecenter.utl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogManager {

    /**
     * Null whenever no progress dialog is on screen; showProgress checks it so a second one is
     * never stacked on the first.
     */
    private static IxnevioCommProgressDialog dialog;

    private static AlertDialog alertDialog;
    /**
     * Set by the latest showDialog call and not cleared by dialogDismiss, so these keep pointing
     * at the last dialog's views.
     */
    private static Button cancelButton, yesButton;
    private static TextView title, message;

    public static void dialogDismiss() {
        // Clearing the field makes the next showDialog build a fresh dialog with the Context it is
        // given, instead of reusing this one.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public static void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Returns the current alert dialog, or null when none has been built, so a caller can only
     * chain on the result after showDialog.
     */
    public static AlertDialog setDialogButtonTextColor(int color) {

        if (yesButton != null) {
            yesButton.setTextColor(color);
        }
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
        return alertDialog;
    }

    public static AlertDialog setDialogMessageTextColor(int color) {
        if (message != null) {
            message.setTextColor(color);
        }
        return alertDialog;
    }

    public static AlertDialog setDialogTitleTextColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
        return alertDialog;
    }

    public static void setProgressMessageColor(int color) {
        if (dialog != null) {
            dialog.setMessageColor(color);
        }
    }

    @SuppressLint("NewApi")
    public static void showDialog(Context context,
                                  String titletext,
                                  String msg,
                                  String yesString,
                                  final View.OnClickListener yesListener,
                                  String cancelString,
                                  final View.OnClickListener cancelListener) {

        // An existing dialog is reused, so its style and non-cancelable flags are set once; a
        // later call only swaps the texts and listeners.
        if (null == alertDialog) {
            alertDialog = new AlertDialog.Builder(context, ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog")).create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        }
        // show() comes first so the dialog's own layout is installed before setContentView
        // replaces it; if set earlier, the custom layout would be overwritten when the dialog is
        // created.
        alertDialog.show();
        alertDialog.getWindow().setContentView(ResourceUtils.getLayoutId(context, "ixnevio_alerdialog_layout"));
        title = alertDialog.getWindow().findViewById(ResourceUtils.getId(context, "ixnevio_dialog_title_textview"));
        title.setText(titletext);
        message = alertDialog.getWindow().findViewById(ResourceUtils.getId(context, "ixnevio_dialog_message_textview"));
        message.setMovementMethod(ScrollingMovementMethod.getInstance());
        message.setText(msg);
        yesButton = alertDialog.getWindow().findViewById(ResourceUtils.getId(context, "ixnevio_dialog_yes_button"));
        yesButton.setOnClickListener(yesListener);
        yesButton.setText(yesString);
        cancelButton = alertDialog.getWindow().findViewById(ResourceUtils.getId(context, "ixnevio_dialog_cancel_button"));
        cancelButton.setOnClickListener(cancelListener);
        cancelButton.setText(cancelString);
    }

    public static void showProgress(Context context, CharSequence message, boolean indeterminate,
                                    final boolean cancelable) {
        // If a progress dialog is already showing, the call does nothing, so a new message is
        // dropped until dismiss runs.
        if (null == dialog) {
            dialog = IxnevioCommProgressDialog.createDialog(context, ResourceUtils.getAnimId(context, "ixnevio_progressdialog_anim")
            );
            // Concatenating with an empty string turns a null message into the text "null".
            dialog.setMessage(context, message + "");
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Calls the outer static dismiss, not the parameter, so the field is
                        // cleared and the next showProgress builds a new dialog.
                        dismiss();
                    }
                });
            }
            dialog.show();
        }
    }


}
