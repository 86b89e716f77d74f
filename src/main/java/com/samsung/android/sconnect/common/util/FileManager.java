/*
 * Turns a share intent into local files for sending: a stream URI becomes a file path, a vCard or
 * a copied file, and shared plain text becomes an HTML page with clickable links. generateFileList
 * is the entry point: it resets the result lists, reads the intent extras, passes each URI to a
 * FileMaker built with this instance, and reports progress to the caller's Handler as message
 * codes. When FileMaker asks for it, the work runs on a background worker thread, which destroy
 * can interrupt. resolveUri stores its outcome in the shared path field rather than returning it,
 * so callers read path after it returns a result code.
 */
package com.samsung.android.sconnect.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileManager {
    /**
     * Upper limit on how many "%3A" separators createVcard counts before it splits a multi-contact
     * URI into another pass.
     */
    private static final int MAX_SCAN_COUNT = 1000;
    private static final String TAG = "FileManager";
    /**
     * Result codes returned by resolveUri and getFilePathFromUri: 0 means failure, 1 means path
     * now holds a file path, 2 means the content is a vCard to be built with createVcard.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_FILE = 1;
    public static final int RESULT_VCARD = 2;
    private static final String VCARD_URI_PREFIX =
            "content://com.android.contacts/contacts/as_multi_vcard/";
    /**
     * Message "what" values sent to the caller's Handler from generateFileList.
     */
    private static final int MSG_ERROR = 0;
    private static final int MSG_FILE_READY = 1;
    private static final int MSG_COPY_STARTED = 2;
    private static final int MSG_CANCELLED = 3;

    /**
     * The Handler and the file lists are package-visible, so other classes in this package can
     * reach them. files holds every file to send; tempFiles holds only files created here, which
     * deleteTempFiles removes.
     */
    Handler handler = null;
    /**
     * Output slot for resolveUri and getFilePathFromUri. It is overwritten on each successful
     * resolve, so read it before resolving the next URI.
     */
    String path = "";
    ArrayList files = null;
    ArrayList tempFiles = null;
    private Context context = null;
    /**
     * Stays -1 until generateFileList stores the caller's start timestamp.
     */
    private long startTime = -1;
    boolean cancelled = false;
    /**
     * Static so that the static convertSize can format sizes. It holds the context from the most
     * recently constructed FileManager, so one must be constructed first.
     */
    private static Context appContext = null;
    private Thread worker = null;

    public FileManager(Context context) {
        this.context = context;
        FileManager.appContext = context;
    }

    int resolveUri(Uri uri, String type) {
        int res = 0;
        QuickConnectLogger.logDebug(TAG, "uri2FileUri", "[" + uri + "] mime : [" + type + "]");
        if (uri == null) {
            QuickConnectLogger.logErrorMessage(TAG, "uri2FileUri", "uri is null");
        } else {
            String scheme = uri.getScheme();
            if (scheme == null) {
                QuickConnectLogger.logErrorMessage(TAG, "uri2FileUri", "scheme is null");
            } else if (scheme.equals("content")) {
                res = getFilePathFromUri(uri);
            } else if (scheme.equals("file")) {
                path = uri.getPath();
                res = RESULT_FILE;
            } else {
                QuickConnectLogger.logErrorMessage(TAG, "uri2FileUri", "path can't handle >" + uri);
            }
        }
        return res;
    }

    /**
     * Copies src into the app's private files directory, keeping its base name and prefixing a
     * counter on collision. The new file's File is returned, or null on any failure.
     */
    File copyFile(File src) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        int count = 0;
        File dest = null;
        String filename = src.toString();
        filename = filename.substring(filename.lastIndexOf("/") + 1);
        String dest_str = context.getFilesDir().getPath() + "/" + filename;
        dest = new File(dest_str);
        // Picks the first free name. If photo.jpg exists, try 0_photo.jpg, then 1_photo.jpg, and
        // so on.
        while (dest.exists()) {
            dest_str = context.getFilesDir().getPath() + "/" + count + "_" + filename;
            count++;
            dest = new File(dest_str);
        }
        QuickConnectLogger.logErrorMessage(TAG, "copyFile", "dest " + dest_str);
        try {
            inStream = new FileInputStream(src);
            // openFileOutput takes only a name, so the target is the same files-directory path
            // built above.
            outStream = context.openFileOutput(dest.getName(),
                    Context.MODE_PRIVATE);
            byte[] buf = new byte[512];
            int sz = 0;
            while (-1 != (sz = inStream.read(buf))) {
                outStream.write(buf, 0, sz);
            }
        } catch (Exception e) {
            QuickConnectLogger.logError(TAG, "copyFile", "Exception", e);
            dest = null;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                QuickConnectLogger.logErrorMessage(TAG, "copyFile", "IOException: in " + e);
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                QuickConnectLogger.logErrorMessage(TAG, "copyFile", "Exception: out " + e);
            }
        }
        // Runs after both streams are closed, so an exception or a file that was never created
        // both give null.
        if (dest == null || dest.exists() == false) {
            QuickConnectLogger.logErrorMessage(TAG, "copyFile", "fail to copy");
            dest = null;
        }
        return dest;
    }

    /**
     * Escapes the text, wraps each detected link in an anchor, turns newlines into <br>, and
     * writes a UTF-8 labelled HTML page to a new private file. The page's File is returned, or
     * null when writing fails.
     */
    private File createHtml(CharSequence charSeq) {
        File ret = null;
        if (charSeq == null) {
            QuickConnectLogger.logErrorMessage(TAG, "createHtml", "charSeq is null");
        } else {
            String prefix = "<html><head><meta http-equiv=\"Content-Type\" "
                    + "content=\"text/html;charset=UTF-8\"/></head><body>";
            String postfix = "</body></html>";
            // Encoding happens before links are inserted, so text such as "<b>" shows literally,
            // while the anchor tags added afterwards stay real markup.
            StringBuffer result = new StringBuffer(TextUtils.htmlEncode(charSeq.toString()));
            ArrayList linkList = extractLinks(charSeq.toString());
            if (linkList != null) {
                int count = linkList.size();
                QuickConnectLogger.logErrorMessage(TAG, "createHtml", "link > " + count);
                int from = 0;
                for (int i = 0; i < count; i++) {
                    String encoded = TextUtils.htmlEncode((String) linkList.get(i));
                    // Each link is searched for in its escaped form, because the buffer now holds
                    // escaped text. Searching from "from" finds the next occurrence, so a link
                    // that appears twice gets two separate anchors in order.
                    int start = result.indexOf(encoded, from);
                    int end = start + encoded.length();
                    if (((String) linkList.get(i)).startsWith("www") == true) {
                        result.replace(start, end,
                                ("<a href=\"" + "http://" + (String) linkList.get(i) + "\">"
                                        + (String) linkList.get(i) + "</a>"));
                    } else {
                        result.replace(start, end,
                                ("<a href=\"" + (String) linkList.get(i) + "\">"
                                        + (String) linkList.get(i) + "</a>"));
                    }
                    // Moves the search start past the "</a>" just inserted, so the next search
                    // cannot match inside the anchor's own href or text.
                    from = result.indexOf("</a>", start) + 4;
                }
                String tmp = prefix + result.toString().replaceAll("\n", "<br>");
                tmp += postfix;
                FileOutputStream out = null;
                try {
                    // newHtmlFile only picks an unused name in the files directory. The file
                    // itself is created by openFileOutput with that name.
                    ret = newHtmlFile();
                    out = context.openFileOutput(
                            ret.getName(), Context.MODE_PRIVATE);
                    out.write(tmp.getBytes());
                } catch (Exception e) {
                    QuickConnectLogger.logError(TAG, "createHtml", "Exception", e);
                    ret = null;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            QuickConnectLogger.logErrorMessage(TAG, "createHtml",
                                    "Exception:outStream" + e);
                        }
                    }
                }
            } else {
                QuickConnectLogger.logErrorMessage(TAG, "createHtml", "linkList is null");
            }
        }
        return ret;
    }

    /**
     * Negative sizes give "Wrong size" and zero gives "Zero". Any other size is formatted by the
     * platform into a localized unit string such as kilobytes or megabytes, using the static
     * appContext.
     */
    private static String convertSize(long size) {
        String ret = "";
        if (size < 0) {
            ret = "Wrong size";
        } else if (size == 0) {
            ret = "Zero";
        } else {
            ret = Formatter.formatFileSize(FileManager.appContext, size);
        }
        QuickConnectLogger.logDebug(TAG, "getConvertSize", ret);
        return ret;
    }

    /**
     * Uses the same collision naming as copyFile but only returns the chosen path string; no file
     * is created here.
     */
    private String buildDestPath(String filename) {
        filename = filename.substring(filename.lastIndexOf("/") + 1);
        String dest_str = (context.getFilesDir().getPath() + "/") + filename;
        int count = 0;
        File dest = new File(dest_str);
        while (dest.exists()) {
            dest_str = (context.getFilesDir().getPath() + "/") + count + "_" + filename;
            count++;
            dest = new File(dest_str);
        }
        return dest_str;
    }

    /**
     * A content type of text/x-vcard returns RESULT_VCARD without touching path. Otherwise the
     * provider is queried for its DATA column. On success the value goes into path and RESULT_FILE
     * is returned; otherwise the result is RESULT_FAILED.
     */
    private int getFilePathFromUri(Uri uri) {
        int res = RESULT_FAILED;
        if (uri == null) {
            QuickConnectLogger.logErrorMessage(TAG, "getFilePathFromUri", "In is null ");
        } else {
            String contentType = context.getContentResolver().getType(uri);
            QuickConnectLogger.logErrorMessage(TAG, "getFilePathFromUri", "contentType > " + contentType);
            if (contentType != null && contentType.equals("text/x-vcard") == true) {
                res = RESULT_VCARD;
            } else {
                String[] proj = {
                    MediaStore.MediaColumns.DATA
                };
                Cursor cursor = null;
                try {
                    // A provider that throws here leaves cursor null, so the method falls through
                    // and returns RESULT_FAILED.
                    cursor = context.getContentResolver().query(uri, proj, null, null, null);
                } catch (Exception e) {
                    QuickConnectLogger.logError(TAG, "getFilePathFromUri", "Exception", e);
                }
                if (cursor != null) {
                    if (cursor.getCount() < 0) {
                        QuickConnectLogger.logErrorMessage(TAG, "getFilePathFromUri", "wrong query > " + uri);
                        cursor.close();
                    } else {
                        try {
                            // The moveToFirst result is not checked. On an empty cursor, getString
                            // throws, and the catch below turns that into RESULT_FAILED.
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            if (path == null) {
                                res = RESULT_FAILED;
                                path = "";
                            } else {
                                if (path.contains("://")) {
                                    int index = path.indexOf("://");
                                    path = path.substring(index + 3);
                                }
                                res = RESULT_FILE;
                            }
                        } catch (Exception e) {
                            QuickConnectLogger.logError(TAG, "getFilePathFromUri", "Exception", e);
                            res = RESULT_FAILED;
                        } finally {
                            // Closed in finally so the cursor is released on both the success and
                            // the exception paths.
                            cursor.close();
                        }
                        QuickConnectLogger.logDebug(TAG, "getFilePathFromUri", "ret > " + res);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns the links found in srcStr in order of appearance, with duplicates kept. An empty
     * list means no links; null is returned only for null input.
     */
    private static ArrayList extractLinks(String srcStr) {
        ArrayList urls = null;
        if (srcStr != null) {
            ArrayList<String> links = new ArrayList<String>();
            String regex = "\\(?\\b(http://|https://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(srcStr);
            String url;
            while (m.find()) {
                url = m.group();
                if (url.startsWith("(") && url.endsWith(")")) {
                    url = url.substring(1, url.length() - 1);
                }
                links.add(url);
            }
            urls = links;
        } else {
            QuickConnectLogger.logErrorMessage(TAG, "getMultiLiskList", "srcStr is null");
        }
        return urls;
    }

    private String getPath() {
        return path;
    }

    /**
     * Builds the private destination path for a vCard from the provider's display name. A
     * three-digit millisecond value is appended, and characters not allowed in file names are
     * replaced.
     */
    private String getDestVcardPath(Uri uri) {
        String[] proj = {
            OpenableColumns.DISPLAY_NAME
        };
        String oldFilename = "";
        String dest_str = "";
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            oldFilename = cursor.getString(0);
            QuickConnectLogger.logDebug(TAG, "getDestVcardPath", "filename:" + oldFilename);
            // For example "team.vcf" at a clock value ending in 347 becomes "team347.vcf".
            // String.replace changes every ".vcf" in the name, not only the extension.
            if (oldFilename.endsWith(".vcf")) {
                QuickConnectLogger.logDebug(TAG, "getDestVcardPath", "endsWith .vcf");
                oldFilename = oldFilename.replace(".vcf",
                        (System.currentTimeMillis() % 1000) + ".vcf").replaceAll(
                        "[\\\\/:?<>|]", "_");
            } else {
                // Names without a .vcf extension get the millisecond suffix at the very end, after
                // sanitizing.
                oldFilename = (oldFilename.replaceAll("[\\\\/:?<>|]", "_"))
                        + (System.currentTimeMillis() % 1000);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        dest_str = context.getFilesDir().getPath() + "/" + oldFilename;
        QuickConnectLogger.logDebug(TAG, "getDestVcardPath", dest_str);
        return dest_str;
    }

    /**
     * Interrupts the worker only if it is still running, then sets the package-visible cancelled
     * flag in every case.
     */
    private void destroy() {
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
            QuickConnectLogger.logDebug(TAG, "destroy", "call interruped");
        }
        cancelled = true;
    }

    /**
     * tempFiles is created by generateFileList, so this must not run before that call. Return
     * values of delete are ignored, so a file that cannot be removed stays on disk silently.
     */
    private void deleteTempFiles() {
        QuickConnectLogger.logDebug(TAG, "deleteTempFiles", "" + tempFiles.size());
        if (tempFiles.isEmpty() == false) {
            Iterator<File> it = tempFiles.iterator();
            while (it.hasNext()) {
                File file = it.next();
                file.delete();
            }
        }
    }

    /**
     * Only the name comes from the current local time, formatted as yyyyMMdd_HHmmss. Two calls
     * within the same second get _0, _1 and so on appended before .html.
     */
    private File newHtmlFile() {
        String fn = "QuickConnect_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String tmp = fn + ".html";
        File f = new File(context.getFilesDir(), tmp);
        int count = 0;
        while (f.exists() == true) {
            tmp = fn + "_" + count + ".html";
            count++;
            f = new File(context.getFilesDir(), tmp);
        }
        return f;
    }

    public final long getStartTime() {
        return startTime;
    }

    /**
     * Streams one or more contact URIs into a single private .vcf file, appending each pass. It
     * returns that File, or null if a stream cannot be opened, an exception occurs, or the file
     * does not exist at the end.
     */
    final File createVcard(Uri uri) {
        File dest = null;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        // This local path shadows the field of the same name; the field is left untouched here.
        String path = uri.toString();
        boolean oneContact = true;
        int index = 0;
        int maxCount = 0;
        int count = 0;
        try {
            String destPath = getDestVcardPath(uri);
            dest = new File(destPath);
            while (oneContact) {
                count = 0;
                index = 0;
                // Counts encoded colons, starting the search at index 1. If fewer than
                // MAX_SCAN_COUNT are found, the search ends at -1. Otherwise it stops with index
                // on the 1000th occurrence.
                while (count < MAX_SCAN_COUNT && (index = path.indexOf("%3A", ++index)) != -1) {
                    count++;
                }
                // Split off the remaining contacts into a multi-vcard uri for the next pass
                String nextPath;
                if (index == -1) {
                    nextPath = path;
                    oneContact = false;
                } else {
                    // For a URI with 2500 separators, this pass reads up to and including the
                    // 1000th separator. The next pass gets the prefix plus the remaining 1500, and
                    // a third pass takes the last 500 and ends the loop. The prefix itself
                    // contains no "%3A", so it does not affect the count.
                    nextPath = VCARD_URI_PREFIX + path.substring(index + 3);
                    maxCount = index + 3;
                    path = path.substring(0, maxCount);
                }
                // Each pass opens fresh streams, so the previous ones are closed first to avoid
                // leaking them across passes.
                if (inStream != null) {
                    inStream.close();
                }
                inStream = context.getContentResolver().openInputStream(
                        Uri.parse(path));
                if (inStream != null) {
                    if (outStream != null) {
                        outStream.close();
                    }
                    // MODE_APPEND keeps the output of earlier passes, so every chunk ends up in
                    // the same destination file.
                    outStream = context.openFileOutput(
                            dest.getName(), Context.MODE_PRIVATE
                            | Context.MODE_APPEND);
                    byte[] buf = new byte[512];
                    int sz;
                    while (-1 != (sz = inStream.read(buf))) {
                        if (sz > 0) {
                            outStream.write(buf, 0, sz);
                        }
                    }
                    // Advances to the next chunk; on the final pass nextPath equals path and
                    // oneContact is already false.
                    path = nextPath;
                } else {
                    QuickConnectLogger.logErrorMessage(TAG, "createVcard",
                            "fail to create [inStream is null]");
                    // Returns straight away; the finally block still closes any stream opened on
                    // an earlier pass.
                    return null;
                }
            }
        } catch (Exception e) {
            QuickConnectLogger.logError(TAG, "createVcard", "Exception ", e);
            e.printStackTrace();
            dest = null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    QuickConnectLogger.logError(TAG, "createVcard", "IOException", e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    QuickConnectLogger.logErrorMessage(TAG, "createVcard",
                            "Exception: OutStream" + e);
                }
            }
        }
        if (dest != null && dest.exists() == false) {
            QuickConnectLogger.logErrorMessage(TAG, "createVcard", "fail to create");
            dest = null;
        }
        return dest;
    }

    /**
     * Stores the start time and handler, then resets files and tempFiles, so results from any
     * earlier call are dropped. Exactly one message is sent for each recognised action. An
     * unrecognised action sends nothing, and a null action throws at the first equals.
     */
    public final void generateFileList(Intent intent, Handler handler, final long start) {
        this.startTime = start;
        this.handler = handler;
        String action = null;
        File htmlFile = null;
        Uri uri = null;
        ArrayList uris = null;
        files = new ArrayList();
        tempFiles = new ArrayList();
        FileMaker fileMaker = null;
        action = intent.getAction();
        QuickConnectLogger.logDebug(TAG, "generateFileList", "action : " + action);
        QuickConnectLogger.logDebug(TAG, "generateFileList", "type : " + intent.getType());
        // The package's own FILE_SEND action is handled exactly like ACTION_SEND below: a stream
        // extra goes to FileMaker, and otherwise EXTRA_TEXT is turned into an HTML file.
        if (action.equals("com.samsung.android.quickconnect.FILE_SEND")) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                fileMaker = new FileMaker(this);
                // An addUri result of 0 means the URI could not be handled. In that case only
                // MSG_ERROR is sent and no thread is started.
                if (fileMaker.addUri(uri, intent.getType()) == 0) {
                    this.handler.sendEmptyMessage(MSG_ERROR);
                } else if (fileMaker.needToStartThread() == true) {
                    // MSG_COPY_STARTED is sent before the worker starts, so the handler sees it
                    // before anything the FileMaker thread sends.
                    this.handler.sendEmptyMessage(MSG_COPY_STARTED);
                    worker = new Thread(fileMaker);
                    worker.start();
                } else {
                    this.handler.sendEmptyMessage(MSG_FILE_READY);
                }
            } else {
                CharSequence charSeq = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                if (charSeq != null) {
                    htmlFile = createHtml(charSeq);
                    if (htmlFile != null) {
                        files.add(htmlFile);
                        // The generated HTML file is sent and also listed as temporary, so
                        // deleteTempFiles will remove it later.
                        tempFiles.add(htmlFile);
                        this.handler.sendEmptyMessage(MSG_FILE_READY);
                    } else {
                        this.handler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    this.handler.sendEmptyMessage(MSG_ERROR);
                }
            }
        } else if (action.equals("com.samsung.android.quickconnect.FILE_SEND_MULTIPLE")) {
            uris = new ArrayList();
            // The empty list made on the previous line is replaced straight away by the extra,
            // which may be null.
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && uris.isEmpty() == false) {
                fileMaker = new FileMaker(this);
                Iterator it = uris.iterator();
                while (it.hasNext()) {
                    uri = (Uri) it.next();
                    if (fileMaker.addUri(uri, intent.getType()) == 0) {
                        this.handler.sendEmptyMessage(MSG_ERROR);
                        return;
                    }
                }
                if (fileMaker.needToStartThread() == true) {
                    this.handler.sendEmptyMessage(MSG_COPY_STARTED);
                    worker = new Thread(fileMaker);
                    worker.start();
                } else {
                    this.handler.sendEmptyMessage(MSG_FILE_READY);
                }
            } else {
                // A missing or empty stream list is an error. Text extras are not consulted for
                // the multiple-send actions.
                this.handler.sendEmptyMessage(MSG_ERROR);
                QuickConnectLogger.logErrorMessage(TAG, "generateFileList", "invalid extra");
            }
        } else if (action.equals(Intent.ACTION_SEND)) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                fileMaker = new FileMaker(this);
                if (fileMaker.addUri(uri, intent.getType()) == 0) {
                    this.handler.sendEmptyMessage(MSG_ERROR);
                } else if (fileMaker.needToStartThread() == true) {
                    this.handler.sendEmptyMessage(MSG_COPY_STARTED);
                    worker = new Thread(fileMaker);
                    worker.start();
                } else {
                    this.handler.sendEmptyMessage(MSG_FILE_READY);
                }
            } else {
                CharSequence charSeq = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
                if (charSeq != null) {
                    htmlFile = createHtml(charSeq);
                    if (htmlFile != null) {
                        files.add(htmlFile);
                        tempFiles.add(htmlFile);
                        this.handler.sendEmptyMessage(MSG_FILE_READY);
                    } else {
                        this.handler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    this.handler.sendEmptyMessage(MSG_ERROR);
                }
            }
        } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            uris = new ArrayList();
            uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris != null && uris.isEmpty() == false) {
                fileMaker = new FileMaker(this);
                Iterator it = uris.iterator();
                while (it.hasNext()) {
                    uri = (Uri) it.next();
                    if (fileMaker.addUri(uri, intent.getType()) == 0) {
                        this.handler.sendEmptyMessage(MSG_ERROR);
                        return;
                    }
                }
                if (fileMaker.needToStartThread() == true) {
                    this.handler.sendEmptyMessage(MSG_COPY_STARTED);
                    worker = new Thread(fileMaker);
                    worker.start();
                } else {
                    this.handler.sendEmptyMessage(MSG_FILE_READY);
                }
            } else {
                this.handler.sendEmptyMessage(MSG_ERROR);
                QuickConnectLogger.logErrorMessage(TAG, "generateFileList", "invalid extra");
            }
        }
    }

    /**
     * Returns the live list itself, not a copy. It is null until generateFileList runs, and it may
     * still be filling while the worker thread is active.
     */
    public final ArrayList getFiles() {
        return files;
    }
}
