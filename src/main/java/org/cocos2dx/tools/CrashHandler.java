/*
 * Installs itself as the process-wide uncaught-exception handler and turns a crash into text on
 * the system clipboard. init records the previous handler and moves both log paths into the app
 * cache directory. It then copies and deletes any report left by an earlier crash, and dumps the
 * current logcat buffer into the log file on a background thread. On a crash, handleException
 * writes the stack trace to the error file, and copyLogToSystem joins it with the logcat text,
 * copies it through ThirdSdk.copyToSystem and shows a toast. uncaughtException then waits and
 * kills the process.
 */
package org.cocos2dx.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.ThirdSdk;

public class CrashHandler implements UncaughtExceptionHandler {
    public static final String TAG = "ddt2";
    public static String url;
 
    /**
     * Handler that was installed when init ran; it is used only when handleException declines the
     * throwable.
     */
    private UncaughtExceptionHandler mDefaultHandler;
    private Map<String, String> infos = new HashMap<String, String>();
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * These hold bare file names until initLogcatLog prefixes them with the cache directory;
     * copyLogToSystem reads these fields, so it relies on that step having run.
     */
    private String logFilePath = "/ddt2Log.txt";
    private String errorFilePath = "/ddt2ErrorLog.txt";
    private Context mContext;

    /**
     * Text set through setDyParams; when non-empty, it becomes the first line of each crash
     * report.
     */
    private static String dyParams = "";
    public static void setDyParams(String dyParams) {
        CrashHandler.dyParams = dyParams;
    }

    private static CrashHandler INSTANCE = new CrashHandler();
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public static synchronized String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        return versionName;
    }

    public static synchronized int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionCode;
    }   

    /**
     * Each call prepends the cache directory to the path fields again, so the paths are correct
     * only after a single call.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        initLogcatLog();
    }

    /**
     * Deletes any existing file first, so each call replaces the contents; with null or empty
     * text, an empty file is left behind. Text is written with the platform default charset.
     */
    private void createFile(String filePath, String sBuffer) {
        File file = new File(filePath);
        try {
            if (file.exists()) { file.delete(); }
            
            file.createNewFile();

            if (file.canWrite() && null != sBuffer && sBuffer.length() > 0) {
                FileOutputStream fos = new FileOutputStream(file);
                byte[] bytes = sBuffer.getBytes();
                fos.write(bytes);
                fos.close();
            } else {
                log("crash handler No permission to write file." );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bClearFile deletes the files after reading them, and bShowToast shows a toast. The logcat
     * file is read only when an error file exists, so a logcat dump alone is never copied.
     */
    public void copyLogToSystem(boolean bClearFile, boolean bShowToast) {

        log("CrashHandler copyLogToSystem");
        
        boolean bHasError = false;
        boolean bHasLog = false;
        StringBuffer sbLog = new StringBuffer();
        StringBuffer sbErrorLog = new StringBuffer();

        File errorFile = new File(errorFilePath);
        if (errorFile.isFile()) {
            bHasError = true;
            sbErrorLog.append("Error: " + getLog(errorFilePath));
            log("CrashHandler copyLogToSystem error " + sbErrorLog.toString());
            // With bClearFile false, as on the crash path, the file stays for the next launch to
            // copy again.
            if (bClearFile) { errorFile.delete(); }
        }

        if (bHasError) {
            File logFile = new File(logFilePath);
            if (logFile.isFile()) {
                if (bHasError) {
                    bHasLog = true;
                    sbLog.append("LogCat: " + getLog(logFilePath));
                    log("CrashHandler copyLogToSystem log " + sbErrorLog.toString() + "\n\n" + sbLog.toString());
                }
                
                if (bClearFile) { logFile.delete(); }
            }
        }

        if (bHasError && bHasLog) {   
            StringBuffer sb = new StringBuffer(); 
            sb.append(sbErrorLog.toString()).append("\n\n").append(sbLog); 
            ThirdSdk.copyToSystem(sb.toString(), false); 
        } 
        else if (bHasError && !bHasLog) {   
            ThirdSdk.copyToSystem(sbErrorLog.toString(), false); 
        } 

        //有异常
        if (bHasError && bShowToast) {
            // A new thread prepares its own Looper so the toast can be shown, since the crashing
            // thread may be the main thread; loop() does not return, so this thread lives until
            // the process is killed.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext, "发现错误信息，已存入系统剪贴板，粘贴查看。\n(An error message was found, it has been stored in the system clipboard, paste it to view.)", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
        }
    }

    private void initLogcatLog() {
        // Turns the bare names into absolute paths under the cache directory; this must run before
        // the copyLogToSystem call below.
        logFilePath = mContext.getCacheDir() + logFilePath;
        errorFilePath = mContext.getCacheDir() + errorFilePath;
        log("CrashHandler initLogLogCat " + logFilePath + ", errorPath" + errorFilePath);

        log("CrashHandler initLogLogCat");
        // Copies a report left by the previous crash, if any, and deletes both files so the report
        // is not copied again.
        copyLogToSystem(true, false);

        try {
            // logcat -d prints the current log buffer and exits, so the stream ends and the copy
            // loop below terminates.
            InputStream is = Runtime.getRuntime().exec("logcat -d").getInputStream();

            createFile(logFilePath, null);
            log("CrashHandler initLogLogCat createFile");

            // Copying runs on its own thread so init returns at once; a crash before the copy
            // finishes sees only the chunks written so far.
            new Thread()
            {
                public void run()
                {
                    FileOutputStream fos = null;
                    try
                    {
                        fos = new FileOutputStream(logFilePath);
                        int read = -1;
                        byte[] bytes = new byte[1024];
                        
                        while (-1 != (read = is.read(bytes))) {
                            fos.write(bytes, 0, read);
                            fos.flush();
                        }
                    } 
                    catch (Exception e) {
                        Log.d(TAG, "CrashHandler InputStream exec" + e.getMessage());
                    }
                    finally {
                        try {
                            is.close();
                        } catch (IOException e) {

                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }.start();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Drops empty lines and keeps only the text before the first '+' on each line, so "abc+def"
     * becomes "abc\n". Returns an empty string if the file is missing or cannot be read.
     */
    private String getLog(String path) {
        StringBuffer sbLog = new StringBuffer();
        try {
            File file = new File(path);
            if (file.isFile() && file.exists()){
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
                BufferedReader reader = new BufferedReader(inputReader);
                String line = null;
                while((line =reader.readLine()) != null){
                    if (!"".equals(line)){
                        String str = line.split("\\+")[0];
                        sbLog.append(str).append("\n");
                    }
                }
                inputReader.close();
                reader.close();
            }else{
                log("can not find file");
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return sbLog.toString();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d(TAG, "Crash uncaughtException");
        // handleException declines only a null throwable, and then the previous handler takes over
        // if there is one. In every other case this code writes the report and ends the process
        // itself.
        if (!handleException(ex) && null != mDefaultHandler) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                setCrashFlg("");
                // The 3000 ms pause gives the toast thread time to run before the process is
                // killed.
                Thread.sleep(3000);
            } catch (Exception e) {
                Log.d(TAG, "uncaughtException Exception: ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public static void setCrashFlg(String string) {
    }
 
    private boolean handleException(Throwable ex) {
        if (ex == null) return false;
       
        log("crash happened");
        infos.clear();
        String errorContent = saveCrashInfo2File(ex);

        // The error file must exist before copyLogToSystem runs, because that method looks for it;
        // passing false keeps both files for the next launch.
        createFile(errorFilePath, errorContent);
        copyLogToSystem(false, true);
        return true;
    }
 
    /**
     * Builds one string from the stack trace of ex followed by the trace of each cause down the
     * chain; despite the name, the file itself is written by handleException.
     */
    private String saveCrashInfo2File(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        if (!dyParams.isEmpty()) {
            result = dyParams + "\n" + result;
        }

        log("crash content got");
        return result;
    }

    private void log(String string) {
        Log.d(TAG, "CrashHandler-" + string);
    }
}
