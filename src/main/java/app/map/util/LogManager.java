/*
 * Copies this process's logcat output into a text file in the app's private files directory and
 * trims that file to recent days. One lazily created instance creates the log directory on
 * construction. startLogcat starts a single background thread that runs logcat and appends
 * matching lines to vege.txt. clearExpiredLogs rewrites the same file, keeping only lines dated
 * today or in the previous seven days. startLogcat replaces logDir with the file's own path, and
 * clearExpiredLogs resolves vege.txt against logDir, so the cleanup finds the file only when it is
 * called before startLogcat.
 */
package app.map.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogManager {

    /**
     * Static; holds the log directory path until startLogcat overwrites it with the path of
     * vege.txt inside that directory.
     */
    private static String logDir = null;
    /**
     * Null until startLogcat runs; once it is set, later calls do not start a second writer
     * thread.
     */
    private LogcatWriter logcatWriter = null;
    private static LogManager instance = null;
    private final String tag = LogManager.class.getSimpleName();
    /**
     * Kept so it can be turned into text and matched against each logcat line to pick this
     * process's entries.
     */
    private int processId;

    private LogManager(Context context) {
        //创建或使用已有日志目录
        initLogDir(context);
        //获取当前的进程id
        processId = android.os.Process.myPid();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so the
     * context passed to later calls is not used.
     */
    public static LogManager getInstance(Context context) {
        if (instance == null) {
                instance = new LogManager(context);
            }
        return instance;
    }

    /**
     * 初始化日志目录
     * @param context 上下文
     */
    private void initLogDir(Context context) {
        // Builds <files dir>/vege and creates it, with any missing parent directories, when it
        // does not exist yet.
        logDir = context.getFilesDir().getAbsolutePath()
                + File.separator + "vege";
        File file = new File(logDir);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * Returns the directory path before startLogcat and the log file's full path after it.
     */
    public String getLogDir() {
        return logDir;
    }

    /**
     * 删除日志文件中不属于前七天的记录
     */
    public void clearExpiredLogs() {
        Log.i(tag, "================清理过期日志: ================");
        // Collects MM-dd strings; a log line is kept only when it starts with one of them.
        List<String> beforeOneWeek = new ArrayList<String>();
        try {
            // i runs 0..7, so the list holds today and the seven dates counted back from it.
            for (int i = 0; i < 8; i++) {//获取今天及前七天
                // Characters 5 to 9 of this pattern's output are the MM-dd part. The year is
                // dropped, so a line from the same month and day of another year also matches.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DAY_OF_MONTH, -i);//-i代表前i天

                beforeOneWeek.add(sdf.format(calendar.getTime()).substring(5, 10));//获取前i天的日期(MM-dd)并装进链表里
            }
            for (int i = 0; i < beforeOneWeek.size(); i++) {
                Log.d(tag, "过去七天：" + beforeOneWeek.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // There is nothing to trim when the log has never been written.
        File file = new File(logDir, "vege.txt");
        if(!file.exists()){
            return;
        }

        InputStreamReader reader = null;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            reader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Either failure above leaves reader null and ends the cleanup without touching the file.
        if(reader == null) return;
        BufferedReader inBuffer = new BufferedReader(reader);
        String line;
        // Collects every kept line, trimmed and ended with a newline, so the whole file is rebuilt
        // in memory before it is written back.
        StringBuffer allToWrite = new StringBuffer("");
        try {
            while ((line=inBuffer.readLine()) != null) {
                // Trimming removes the two leading spaces the writer adds, so the first five
                // characters are the start of the logcat line itself; substring needs at least
                // five characters here.
                if(beforeOneWeek.contains(line.trim().substring(0,5))){//判断时间是否是在近7天内
                    allToWrite.append(line.trim()+"\n");
                }
            }
            // The kept text goes back to the same path through TextFileWriter, and the reader is
            // closed after that call.
            TextFileWriter.writeTextFile(file.getAbsolutePath(),allToWrite.toString());
            inBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启log的写入线程
     */
    public void startLogcat() {
        if (logcatWriter == null) {
            // From here on, logDir names vege.txt itself rather than its directory.
            logDir = new File(logDir, "vege.txt").getAbsolutePath();
            logcatWriter = new LogcatWriter(String.valueOf(processId), logDir);
            logcatWriter.start();
        }
    }

    /**
     * Background reader that copies lines mentioning this process's id from logcat's output into
     * the log file until the stream ends.
     */
    private class LogcatWriter extends Thread {
        private BufferedReader reader = null;
        private java.lang.Process process;
        private boolean running = true;
        String command = null;
        private FileOutputStream output = null;
        private String pid;

        public LogcatWriter(String processId, String logFile) {
            this.pid = processId;

            try {
                // Opens the file in append mode so earlier content is kept. If opening fails,
                // output stays null and lines are still read but not written.
                output = new FileOutputStream(new File(logFile), true);
            } catch (FileNotFoundException ioe) {
                ioe.printStackTrace();
            }

            command = "logcat *:e *:i";
        }

        @Override
        public void run() {
            try {
                // Reads the child process's standard output; readLine blocks until logcat prints a
                // line or the stream closes.
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                while (running) {
                    String data = reader.readLine();
                    if (data == null) {
                        break;
                    }
                    if (!running) {
                        break;
                    }
                    if (data.length() == 0) {
                        continue;
                    }
                    // The pid check is a plain substring test, so any line that contains those
                    // digits anywhere is also written.
                    if (output != null && data.contains(pid)) {
                        // Prepends two spaces and encodes with the platform default charset; each
                        // line is written separately with no buffering.
                        output.write(("  " + data + "\n").getBytes());
                    }
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                // Runs on every exit path: it ends the logcat process first, then closes the
                // reader and the file stream, printing any close failure instead of rethrowing it.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }
}
