/*
 * Keeps an app log that writes leveled messages to a private file on a background thread and can
 * also echo them, tagged with the caller's location, to the Android system log. Each public level
 * method formats its message through log, which filters by the user's chosen level and queues the
 * line. The thread named Logger takes lines from the queue one at a time and passes them to
 * writeToFile. The first write, and the first write after the file grows past maxLogLength, opens
 * the file and rotates the old one to a ".1" backup. For export, a share file is built from a
 * device preamble, then the ".1" backup, then the current log.
 */
package com.altero.pugpigbolt.io;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Log {

  /**
   * Each level carries a display name and the matching android.util.Log priority number, which is
   * what the comparisons and the persisted setting use.
   */
  public enum LogLevel {
    // Levels defined in android.util.Log
    VERBOSE("Verbose", android.util.Log.VERBOSE), // 2,
    DEBUG("Debug", android.util.Log.DEBUG),       // 3,
    INFO("Info", android.util.Log.INFO),      // 4,
    WARN("Warning", android.util.Log.WARN);      // 5,

    private final String name;
    private final int value;
    LogLevel(final String name, final int value) {
      this.name = name;
      this.value = value;
    }

    public @Override String toString() {return name; }
    /**
     * True when this level's number is at or below the comparator's, so VERBOSE.atLeast(INFO) is
     * true and WARN.atLeast(INFO) is false.
     */
    public boolean atLeast(final LogLevel comparator) {return this.value <= comparator.value;}

    /**
     * Gives the one-letter tag put in front of every queued line, for example "(d) message".
     */
    public String toShortString() {
      String shortString;

      switch (this.value) {
        case android.util.Log.VERBOSE:
          shortString = "v";
          break;

        case android.util.Log.DEBUG:
          shortString = "d";
          break;

        case android.util.Log.INFO:
          shortString = "i";
          break;

        case android.util.Log.WARN:
          shortString = "w";
          break;

        default:
          shortString = "?";
      }
      return shortString;
    }

    /**
     * Turns a stored priority number back into a level; any number other than the four known ones
     * falls back to DEBUG.
     */
    public static LogLevel fromValue(final int value) {
      LogLevel level;
      switch (value) {
        case android.util.Log.WARN: level = WARN; break;
        case android.util.Log.INFO: level = INFO; break;
        case android.util.Log.DEBUG: level = DEBUG; break;
        case android.util.Log.VERBOSE: level = VERBOSE; break;
        default: level = DEBUG;break;
      }
      return level;
    }
  }

  /**
   * Preference key under which the user's chosen level is saved as its priority number.
   */
  private static final String USER_DEFAULT_LOG_LEVEL = "com.altero.pugpigbolt.io.Log.LogLevel";

  private static final byte[] spaceBytes = {' '};
  private static final byte[] newLineBytes = {'\n'};
  /**
   * Every file line starts with this timestamp; its time zone is set to UTC on the first write.
   */
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
  /**
   * Producers on any thread add lines here and only the Logger thread takes them, so file writes
   * happen one at a time and in order.
   */
  private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
  private FileOutputStream logFileStream = null;
  /**
   * False until the first write, and set back to false when the file passes maxLogLength, which
   * makes the next write reopen and rotate the file.
   */
  private boolean initialised = false;
  private LogLevel userLogLevel;
  /**
   * Path of the export file; it is assigned during the first writeToFile, so export needs at least
   * one line to have been written.
   */
  private String shareFile = null;

  private final Context context;
  private final boolean echoToSysLogs;
  /**
   * Size in bytes beyond which the log file is rotated.
   */
  private final int maxLogLength;
  private final String logName;

  /**
   * @return the name of this log file without the preceding path
   */
  private String logFileName() {
    return logName + ".log";
  }

  /**
   * Throws if the name is empty, because the file names are built from it. The startup lines are
   * queued before the writer thread starts and are written once it runs.
   */
  public Log(final Context context, final String name, final int maxLength, final boolean echoToSysLogs) {
    if (name.isEmpty()) {throw new IllegalArgumentException("Log file name cannot be empty");}
    logName = name;
    this.context = context;
    this.maxLogLength = maxLength;
    this.echoToSysLogs = echoToSysLogs;
    // The default level is VERBOSE in debug mode and DEBUG otherwise, unless the user has saved a
    // level.
    final int userLogLevelValue = UserDefaults.settings.getInt(
            USER_DEFAULT_LOG_LEVEL, AppUtils.isDebugMode() ? android.util.Log.VERBOSE : android.util.Log.DEBUG);
    userLogLevel = LogLevel.fromValue(userLogLevelValue);
    i("starting %s %s", context.getString(R.string.app_name), AnalyticsDispatcher.getAppVersion(context));
    w("User log level: %s", userLogLevel.name);

    // Runs for the life of the process: take() blocks until a line is queued, and only an
    // interrupt ends the loop, after one last note is written.
    new Thread("Logger") {
      public void run() {
        while (true) {
          try {
            writeToFile(messages.take());
          } catch (InterruptedException e) {
            writeToFile("Logger thread interrupted!");
            break;
          }
        }
      }
    }.start();
  }

  /**
   * Formats the message, optionally echoes it to the system log with a caller prefix, and queues
   * it for the file if its level passes the user's level.
   */
  private void log(final boolean withCaller, final LogLevel level, String message, Object... params) {
    // The varargs array is changed in place: numbers stay numbers so numeric conversions such as
    // %d still work, and everything else becomes a string, with null written as "(null)".
    for (int i = 0; i < params.length; ++i) {
      Object param = params[i];
      // We retain numbers so formatting e.g. elapsed milliseconds still works
      if (!(param instanceof Number)) {
        // Otherwise the parameter can be anything so just turn it into a simple
        // String. This will probably work for forgetful developers, but NOT for
        // trying to step through format arguments that match a parameters', so
        // make sure to keep your log messages simple, meaningful and unique.
        params[i] = (param == null) ? "(null)" : param.toString();
      }
    }
    try {
      if (params.length > 0) {
        // Formatting only happens when there are parameters, so a message with a bare % and no
        // parameters is kept as it is. When formatting fails, the unformatted message is still
        // logged.
        message = String.format(message, params);
      }
    } catch (Exception cause) {
      // Formatting a log message failed! (Probably a developer made a mistake.)
      App.trackNonFatalException(new Exception("Malformed log format string " + message,
              cause));
    }
    if (withCaller) {
      final int minStackLength = 5;
      String classPrefix = "";
      // The fifth frame from the top is read as the caller of v, d, i or w. The prefix then looks
      // like "Foo.bar:42 - ", with "???" when the file or line is not known.
      if (Thread.currentThread().getStackTrace().length >= minStackLength) {
        final StackTraceElement caller =
                Thread.currentThread().getStackTrace()[minStackLength - 1];
        final String filename = caller.getFileName();
        final String lineNumber = (filename != null) && (caller.getLineNumber() >= 0) ?
            String.valueOf(caller.getLineNumber()) : "???";
        classPrefix = String.format("%s.%s:%s - ",
            filename != null ? filename.replace(".java", "") : "???",
            caller.getMethodName(), lineNumber);
      }
      switch (level.value) {
        case android.util.Log.WARN:
          android.util.Log.w("PugpigBolt", classPrefix + message);
          break;
        case android.util.Log.INFO:
          android.util.Log.i("PugpigBolt", classPrefix + message);
          break;
        case android.util.Log.DEBUG:
          android.util.Log.d("PugpigBolt", classPrefix + message);
          break;
        case android.util.Log.VERBOSE:
          android.util.Log.v("PugpigBolt", classPrefix + message);
          break;
        default:
      }
    }
    // Only send the message to the log thread if the message is at high enough
    // level, i.e. this ignores requests for Verbose when the user log level is
    // Debug, but still allows writing Debug messages when the user log level
    // is set to Verbose - interesting :-]
    if (level.value >= userLogLevel.value) {
      // With the user level at DEBUG (3), a VERBOSE (2) message is not written to the file, while
      // DEBUG, INFO and WARN messages are. A line that the queue refuses goes to the system error
      // log instead.
      if (!messages.offer("(" + level.toShortString() + ") " + message)) {
        android.util.Log.e("PugpigBolt", "LOG MESSAGE LOST: " + message);
      }
    }
  }

  public void v(final String message, final Object... params) {
    log(echoToSysLogs, LogLevel.VERBOSE, message, params);
  }

  public void d(final String message, final Object... params) {
    log(echoToSysLogs, LogLevel.DEBUG, message, params);
  }

  public void i(final String message, final Object... params) {
    log(echoToSysLogs, LogLevel.INFO, message, params);
  }

  /**
   * Unlike the other levels, this ignores echoToSysLogs.
   */
  public void w(final String message, final Object... params) {
    // Warnings always go to the system log
    log(true, LogLevel.WARN, message, params);
  }

  // Internals

  private void writeToFile(final String message) {
    // The flag is set before the header write below, so the recursive writeToFile call skips this
    // block and goes straight to writing.
    if (!initialised) {
      initialised = true;
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      String buildNumber = context.getString(R.string.bitrise_build_number);
      if (!buildNumber.isEmpty()) {
        buildNumber = "-" + buildNumber;
      }
      // The share file name carries the build number when one exists, for example
      // "logs-com.altero.pugpigbolt-123.txt".
      shareFile = FileUtils.appendPath(context.getFilesDir().getAbsolutePath(),
          "logs-com.altero.pugpigbolt" + buildNumber + ".txt");
      // This may be left over from the previous run
      FileUtils.removeItemAtPath(new File(shareFile));

      if (logFileStream != null) {
        try {
          // A rerun after the file outgrew maxLogLength replaces the stream opened last time
          logFileStream.close();
        } catch (IOException ignored) {
        }
      }
      final File logFile = new File(context.getFilesDir(), logFileName());
      String fileInfo;
      if (logFile.exists()) {
        fileInfo = "(" + logFile.length() + " bytes)";
        // Rotation keeps one backup: any older ".1" file is deleted, the current file is renamed
        // to ".1", and the append below then creates a new, empty file.
        if (logFile.length() > maxLogLength) {
          final File backup = new File(context.getFilesDir(), logFileName() + ".1");
          if (backup.exists()) {
            //noinspection ResultOfMethodCallIgnored
            backup.delete();
          }
          //noinspection ResultOfMethodCallIgnored
          logFile.renameTo(backup);
          fileInfo += " (rotated)";
        }
        try {
          // Might as well append -- works if the file has just been renamed
          logFileStream = context.openFileOutput(logFileName(), Context.MODE_APPEND);
        } catch (FileNotFoundException ignored) {
        }
      } else {
        try {
          // The file must be physically created, before the file rotation can succeed above
          logFileStream = context.openFileOutput(logFileName(), Context.MODE_PRIVATE);
        } catch (FileNotFoundException ignored) {
        }
        fileInfo = "(created)";
      }
      // Goes through the normal write path, so the header gets a timestamp like any other line.
      writeToFile("=== Log started " + fileInfo);
    }
    if (logFileStream != null) {
      try {
        // When the file could not be opened, logFileStream is null, and lines are dropped without
        // any error.
        logFileStream.write(dateFormat.format(new Date()).getBytes());
        logFileStream.write(spaceBytes);
        logFileStream.write(message.getBytes());
        logFileStream.write(newLineBytes);
        // With maxLogLength 100000, a write that brings the file to 100010 bytes clears the flag,
        // so the next line rotates the file before it is written.
        if (logFileStream.getChannel().size() > maxLogLength) {
          initialised = false;
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Appends one log file to the end of the share file. A missing file, such as a ".1" backup
   * before any rotation, raises an IOException that is ignored, so nothing is added.
   */
  private void appendLogFileToShareFile(final String logFileName) {
    try (final FileChannel inChannel = new FileInputStream(
        FileUtils.appendPath(context.getFilesDir().getAbsolutePath(), logFileName)).getChannel();
            final FileChannel outChannel = new FileOutputStream(shareFile, true).getChannel()) {
      outChannel.position(outChannel.size());
      inChannel.transferTo(0, inChannel.size(), outChannel);
    } catch (IOException ignored) {
    }
  }

  /**
   * Rebuilds the share file from the start: the preamble replaces any old contents, then the
   * backup and the current log are appended. If writing the preamble fails, the file is deleted,
   * and the appends that follow open it again in append mode.
   */
  private void writeShareFile() {
    try {
      final String preamble = preambleText();
      final FileChannel outChannel = new FileOutputStream(shareFile, false).getChannel();
      final ByteBuffer buffer = ByteBuffer.wrap(preamble.getBytes(StandardCharsets.UTF_8));
      outChannel.write(buffer);
      outChannel.close();
    } catch (IOException e) {
      FileUtils.removeItemAtPath(new File(shareFile));
    }
    // The 'rotated' file has the oldest entries
    appendLogFileToShareFile(logFileName() + ".1");
    appendLogFileToShareFile(logFileName());
  }

  /**
   * Each call rebuilds the share file, so the export includes lines written up to that moment.
   */
  public File getExportFile() {
    writeShareFile();
    return new File(shareFile);
  }

  /**
   * Rebuilds the share file, then hands its file URL to the app's share helper to get a URI other
   * apps can use.
   */
  public Uri getExportUri() {
    writeShareFile();
    return App.getShare().externalUriForURL(FileUtils.fileURLWithPath(shareFile));
  }

  /**
   * Reads only the current log file; the ".1" backup is not included.
   */
  public String getAsString() {
    return new TextStore(new File(FileUtils.appendPath(context.getFilesDir().getAbsolutePath(), logFileName()))).read();
  }

  /**
   * The build line is empty when there is no build number, and the admin-mode line only appears
   * when an admin mode code is set.
   */
  public String preambleText() {
    String buildNumber = context.getString(R.string.bitrise_build_number);
    if (!buildNumber.isEmpty()) {
      buildNumber = "Build " + buildNumber;
    }
    return String.format("Bolt: %s (%s)\n" +
                    "App: %s Version: %s (%s) (%s)\n" +
                    "%s\n" +
                    "Timeline version: %s\n" +
                    "DeviceUtils: %s %s %s (%s) [%s]\n" +
                    "%s%s%s\n\n",
            "4.3.4", "34e9a99b",
            App.getAppId(),
            context.getString(R.string.app_version_name),
            context.getResources().getInteger(R.integer.app_version_code),
            context.getString(R.string.app_build_type),
            buildNumber,
            App.getBoltTimelineOrStorefrontVersion(),
            Build.MANUFACTURER, Build.BRAND, Build.MODEL,
            Build.BOOTLOADER, WebViewHelper.getUserAgent(),
            !TextUtils.isEmpty(App.getAdminModeCode()) ? "(ADMIN MODE)\n" : "",
            App.getAuth().getLogAuthPreamble(),
            osDetails()
    );
  }

  private String osDetails() {
    return String.format("OS: Android %s API %s (%s) %s %s", Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT, Build.VERSION.INCREMENTAL,
            Build.VERSION.SECURITY_PATCH, Build.VERSION.BASE_OS);
  }

  /**
   * The level is saved and announced only when it actually changes. The announcement is at WARN,
   * so it passes any user level and always reaches the system log.
   */
  public void setUserLogLevel(final LogLevel logLevel) {
    if (userLogLevel != logLevel) {
      userLogLevel = logLevel;
      UserDefaults.settings.edit().putInt(USER_DEFAULT_LOG_LEVEL, userLogLevel.value).apply();
      w("User log level set: %s", userLogLevel.name);
    }
  }

  public LogLevel getUserLogLevel() {
    return userLogLevel;
  }

}
