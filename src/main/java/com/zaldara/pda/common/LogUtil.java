/*
 * Wraps android.util.Log so that every console message is dropped when IS_PRODUCTION is true,
 * while the file and database methods always persist the error and gate only their console echo.
 * The errorLog overloads print the stack trace and pass the exception's text on to e(). The file
 * methods wrap the message in a LogInfoEntity and hand its text, encrypted or not, to FileUtil.
 * The database methods fill and save a LogInfoEntity, then give it to an optional UploadLog
 * callback.
 */
package com.zaldara.pda.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.database.LogInfoEntity;

@SuppressLint("SimpleDateFormat")
public class LogUtil {
    /**
     * Not final, so it can be changed at run time; every method reads it on each call instead of
     * once at class load.
     */
    public static boolean IS_PRODUCTION = Global.IS_PRODUCTION;

    /**
     * All members are static, so this instance has nothing to work on.
     */
    public LogUtil() {
    }

    public static void d(String TAG, String message) {
        if (!IS_PRODUCTION) {
            Log.d(TAG, message);
        }
    }

    public static void d(String TAG, String message, Throwable throwable) {
        if (!IS_PRODUCTION) {
            Log.d(TAG, message, throwable);
        }
    }

    public static void i(String TAG, String message) {
        if (!IS_PRODUCTION) {
            Log.i(TAG, message);
        }

    }

    public static void i(String TAG, String message, Throwable throwable) {
        if (!IS_PRODUCTION) {
            Log.i(TAG, message, throwable);
        }

    }

    public static void v(String TAG, String message) {
        if (!IS_PRODUCTION) {
            Log.v(TAG, message);
        }

    }

    public static void v(String TAG, String message, Throwable throwable) {
        if (!IS_PRODUCTION) {
            Log.v(TAG, message, throwable);
        }

    }

    public static void e(String TAG, String message) {
        if (!IS_PRODUCTION) {
            Log.e(TAG, message);
        }

    }

    public static void e(String TAG, String message, Exception exception) {
        if (!IS_PRODUCTION) {
            Log.e(TAG, message, exception);
        }

    }

    public static void w(String TAG, String message) {
        if (!IS_PRODUCTION) {
            Log.w(TAG, message);
        }

    }

    public static void w(String TAG, String message, Throwable throwable) {
        if (!IS_PRODUCTION) {
            Log.w(TAG, message, throwable);
        }

    }

    /**
     * Writes to standard error and then logs the toString text under an empty tag; nothing is
     * written when IS_PRODUCTION is true.
     */
    public static void errorLog(Exception e) {
        if (!IS_PRODUCTION) {
            e.printStackTrace();
            // String concatenation turns the exception into its toString, the class name plus
            // message, and gives "null" rather than failing if that text is null.
            e("", "" + e);
        }
    }

    public static void errorLog(String TAG, Exception e) {
        if (!IS_PRODUCTION) {
            e.printStackTrace();
            e(TAG, "" + e);
        }
    }

    public static void errorLog(String errorMessage) {
        if (!IS_PRODUCTION) {
            // Appending "" turns a null message into the text "null" before Log.e sees it.
            e("", errorMessage + "");
        }
    }

    public static void errorLogToFileInMemory(Context context, String errorTAG, String errorMessage) {
        // Only this console echo depends on IS_PRODUCTION; the file write below always happens.
        errorLog(errorMessage);
        FileUtil.writeLogtoMemory(
                context,
                errorTAG,
                new LogInfoEntity(context, errorMessage)
                        .toString(), true);
    }

    public static void errorEncryptLogToFileInSdcard(Context context, String errorTAG, String errorMessage) {
        errorLog(errorMessage);

        try {
            // If encryption or the write throws, the exception is printed and nothing reaches the
            // file.
            FileUtil.writeLogtoSdcard(context, errorTAG,
                    AESHelper.AESEncrypt(
                            new LogInfoEntity(context, errorMessage).toString(),
                            PdaApplication.LOG_INFO_AES_KEY), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void errorLogToFileInSdcard(Context context, String errorTAG, String errorMessage) {
        errorLog(errorMessage);
        FileUtil.writeLogtoSdcard(context, errorTAG, new LogInfoEntity(context, errorMessage).toString(), true);
    }

    public static void errorLogToDatabase(Context context, String errorMessage, UploadLog uploadLog) {
        errorLogToDatabase(context, errorMessage, uploadLog, false);
    }

    public static void errorEncryptLogToDatabase(Context context, String errorMessage, UploadLog uploadLog) {
        errorLogToDatabase(context, errorMessage, uploadLog, true);
    }

    /**
     * Shared by the plain and encrypted public variants, which differ only in the encrypt flag.
     */
    private static void errorLogToDatabase(Context context, String errorMessage, UploadLog uploadLog, boolean encrypt) {
        errorLog(errorMessage);
        LogInfoEntity lie = new LogInfoEntity(context, errorMessage);
        lie.setUploadStatus("R");
        // Without a logged-in user the entity is saved with no operator ID.
        if (PdaApplication.pdaApp.user != null)
            lie.setOperateID(PdaApplication.pdaApp.user.getUserID());
        // Encrypting before save means the stored row holds only the encrypted form.
        if (encrypt)
            lie.encrypt();
        lie.save();
        if (uploadLog != null) {
            // Called only after save, with the same entity that was saved.
            uploadLog.uploadLogInfo(context, lie);
        }
    }

    public interface UploadLog {
        void uploadLogInfo(Context context, LogInfoEntity logInfo);
    }
}
