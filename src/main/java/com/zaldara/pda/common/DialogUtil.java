/*
 * Builds and shows the app's dialogs: plain and confirm AlertDialogs, a custom progress dialog,
 * and a helper that mirrors touch events into a view's pressed state. Resource-id overloads
 * resolve ids to strings and delegate to the String overloads, ending in getConfirmDialog, which
 * gives an alert with one or two buttons. The get methods return a dialog the caller must still
 * show; the show methods build and display it at once.
 */
package com.zaldara.pda.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldara.pda.R;

public class DialogUtil {

    /**
     * Declares the touch-outside and cancel flags, button and message view ids and style a caller
     * would supply for a custom alert.
     */
    public interface CustomAlertDialogHandler {
        boolean canceledOnTouchOutside();

        boolean cancelable();

        int getPositiveButtonId();

        int getNegativeButtonId();

        int getMessageViewId();

        int getOKButtonId();

        int getDialogStyle();
    }

    public static Dialog getAlertDialog(Context context, int title,
                                        int message, int okText, DialogInterface.OnClickListener onClickOK) {
        // An id of 0 or less becomes null, which getConfirmDialog turns into no title, no message
        // or no OK button.
        return getAlertDialog(context, (title > 0) ? context.getString(title) : null, (message > 0) ? context.getString(message) : null, (okText > 0) ? context.getString(okText) : null, onClickOK);
    }

    public static Dialog getAlertDialog(Context context, String title,
                                        String message, String okText, DialogInterface.OnClickListener onClickOK) {
        // Passing null cancel text means only the positive button is added.
        return getConfirmDialog(context, title, message, okText, onClickOK, null, null);
    }

    public static Dialog getConfirmDialog(Context context, int title,
                                          int message, int confirmRes,
                                          DialogInterface.OnClickListener onClickConfirm, int cancelRes,
                                          DialogInterface.OnClickListener onClickCancel) {
        String titleText = null, messageText = null, confirmText = null,
                cancelText = null;
        // Same rule as getAlertDialog: ids of 0 or less leave that text null.
        if (title > 0)
            titleText = context.getString(title);
        if (message > 0)
            messageText = context.getString(message);
        if (confirmRes > 0)
            confirmText = context.getString(confirmRes);
        if (cancelRes > 0)
            cancelText = context.getString(cancelRes);
        return getConfirmDialog(context, titleText, messageText, confirmText,
                onClickConfirm, cancelText, onClickCancel);
    }

    public static void showSimpleConfirmDialog(Context ctx, String msg,
                                               DialogInterface.OnClickListener positionListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.myDialog);
        builder.setMessage(msg);
        // Back-key and outside-touch dismissal are off, so the user must press one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.confirm, positionListener);
        builder.setNegativeButton(R.string.cancel, negativeListener);
        builder.create().show();
    }

    public static void showSimpleConfirmDialogYesAndNo(Context ctx, String msg,
                                                       DialogInterface.OnClickListener positionListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.myDialog);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // Same as showSimpleConfirmDialog except for the yes and no button labels.
        builder.setPositiveButton(R.string.confirm_yes, positionListener);
        builder.setNegativeButton(R.string.cancel_no, negativeListener);
        builder.create().show();
    }

    public static void showSimpleConfirmDialog(Context ctx, int resId,
                                               DialogInterface.OnClickListener positionListener, DialogInterface.OnClickListener negativeListener) {
        showSimpleConfirmDialog(ctx, ctx.getString(resId), positionListener, negativeListener);
    }

    public static void showSimpleAlertDialog(Context ctx, int resId,
                                             DialogInterface.OnClickListener positionListener) {
        showSimpleAlertDialog(ctx, ctx.getString(resId), positionListener);
    }


    public static void showSimpleAlertDialog(Context ctx, String msg,
                                             DialogInterface.OnClickListener positionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.myDialog);
        builder.setMessage(msg);
        // setCancelable is not called, so this alert keeps the default and can be dismissed with
        // back.
        builder.setPositiveButton(R.string.confirm, positionListener);

        builder.create().show();
    }

    public static Dialog getConfirmDialog(Context context, String title,
                                          String message, String confirmText,
                                          DialogInterface.OnClickListener onClickConfirm,
                                          String cancelText,
                                          DialogInterface.OnClickListener onClickCancel) {
        // Built with the default theme, unlike the show methods, which use R.style.myDialog.
        AlertDialog confirmDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .create();
        // Buttons are set on the created dialog; a null label skips the button, so a null confirm
        // and cancel leaves a dialog with no buttons that cannot be cancelled either.
        if (confirmText != null)
            confirmDialog
                    .setButton(DialogInterface.BUTTON_POSITIVE, confirmText, onClickConfirm);
        if (cancelText != null) {
            confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, onClickCancel);
        }
        confirmDialog.setCancelable(false);
        // Returned without being shown.
        return confirmDialog;
    }

    public static Dialog getProgressDialog(Context context, int message) {

        return getProgressDialog(context, context.getString(message));
    }

    public static Dialog getProgressDialog(Context context, String message) {
        // Defaults: outside touches do not close it, but back does.
        return getProgressDialog(context, message, false, true);
    }

    public static Dialog getProgressDialog(Context context, String message,
                                           boolean CanceledOnTouchOutside, boolean cancelAble) {

        PdaProgressDialog progressDialog = new PdaProgressDialog(context, message, CanceledOnTouchOutside, cancelAble);
        return progressDialog;
    }

    public static void changeViewState(View v, MotionEvent event) {
        if (v == null || event == null)
            return;
        // ACTION_DOWN sets pressed, ACTION_UP and ACTION_CANCEL clear it, and every other action,
        // such as a move, leaves the state unchanged.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                break;
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                break;
        }
    }

    /**
     * Only the four-argument constructor fills in content; the other three create a bare Dialog
     * with no layout.
     */
    private static class PdaProgressDialog extends Dialog {

        public PdaProgressDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public PdaProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        public PdaProgressDialog(Context context) {
            super(context);
        }

        public PdaProgressDialog(Context context, String message,
                                 boolean CanceledOnTouchOutside, boolean cancelAble) {
            super(context, R.style.alert_dialog_style);
            // Inflates progress_dialog and puts the message into its dialog_message_desc text view
            // before setContentView; the layout must contain that id or setText fails.
            View view = View.inflate(context, R.layout.progress_dialog, null);
            TextView dialog_message_desc = (TextView) view.findViewById(R.id.dialog_message_desc);
            dialog_message_desc.setText(message);
            setCanceledOnTouchOutside(CanceledOnTouchOutside);
            setCancelable(cancelAble);
            setContentView(view);
        }
    }
}
