/*
 * Gathers files for a FileManager. addUri resolves each URI through the manager and either adds a
 * readable file straight to the manager's files or queues work, and run then does that queued work
 * off the caller's thread. Queued URIs become files through the manager's createVcard, and queued
 * unreadable files are copied through copyFile. Each result joins the manager's files and
 * tempFiles, unless the manager is cancelled, in which case the result is deleted. run reports
 * through the manager's handler: message 0 when one item fails, message 1 once the done count
 * equals everything queued. Call addUri for every input first, then needToStartThread to decide
 * whether run is needed.
 */
package com.samsung.android.sconnect.common.util;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

final class FileMaker implements Runnable
{
    final FileManager manager;
    /**
     * Items finished by run; completion means this equals countPending.
     */
    private int doneCount;
    private ArrayList files;
    private ArrayList uris;

    FileMaker(FileManager paramFileManager)
    {
        this.manager = paramFileManager;
        this.uris = null;
        this.files = null;
        this.doneCount = 0;
    }

    // Package-level entry point to the private constructor; the byte argument is ignored.
    FileMaker(FileManager paramFileManager, byte marker)
    {
        this(paramFileManager);
    }

    /**
     * Total queued across both lists, where a null list counts as zero: 2 URIs and 1 file give 3.
     */
    private int countPending()
    {
        int i = 0;
        if (this.uris != null)
            i = 0 + this.uris.size();
        if (this.files != null)
            i += this.files.size();
        return i;
    }

    private boolean isCompleted()
    {
        boolean completed = false;
        if (this.doneCount == countPending())
        {
            QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.isCompleted", "true");
            completed = true;
        }
        return completed;
    }

    private void queueFile(File paramFile)
    {
        if (this.files == null)
            this.files = new ArrayList();
        this.files.add(paramFile);
    }

    private void queueUri(Uri paramUri)
    {
        if (this.uris == null)
            this.uris = new ArrayList();
        this.uris.add(paramUri);
    }

    /**
     * Counts the item as done before the null check, so the done count advances even for a null
     * result.
     */
    private void recordSuccess(File paramFile)
    {
        this.doneCount = (1 + this.doneCount);
        if (paramFile != null)
        {
            // A cancel during the run means the output is deleted, not registered, so the manager
            // keeps no file from a cancelled job.
            if (this.manager.cancelled)
            {
                if (!paramFile.delete())
                    QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.updateSuccess", "delete fail ");
                QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.updateSuccess", "updateSuccess > deleted");
            }
            else
            {
                QuickConnectLogger.logDebug("FileManager", "FileMaker.updateSuccess", paramFile.toString());
                this.manager.files.add(paramFile);
                this.manager.tempFiles.add(paramFile);
            }
        }
    }

    public final int addUri(Uri paramUri, String paramString)
    {
        // A result of 1 means manager.path now holds a file path, and 2 means the URI must be
        // built later in run. Any other value is returned unchanged.
        int i = this.manager.resolveUri(paramUri, paramString);
        File localFile;
        if (1 == i)
        {
            localFile = new File(this.manager.path);
            if (!localFile.exists())
            {
                QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.addUri", "file does not exist[" + localFile.getName() + "]");
                // A path that does not exist is reported as 0, and nothing is queued.
                i = 0;
            }
            else if (!localFile.canRead())
            {
                QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.addUri", "no permission");
                // An unreadable file is queued for run to copy, and 3 tells the caller that work
                // is pending.
                queueFile(localFile);
                i = 3;
            }
            else
            {
                this.manager.files.add(localFile);
            }
        }
        else if (2 == i)
            queueUri(paramUri);
        return i;
    }

    /**
     * True when either queue holds at least one item; the log line says which queue was found
     * first.
     */
    public final boolean needToStartThread()
    {
        boolean needed = true;
        if ((this.uris != null) && (!this.uris.isEmpty()))
            QuickConnectLogger.logDebug("FileManager", "FileMaker.needtoStartThread", "need to create");
        else if ((this.files != null) && (!this.files.isEmpty()))
            QuickConnectLogger.logDebug("FileManager", "FileMaker.needtoStartThread", "need to copy");
        else
            needed = false;
        return needed;
    }

    @Override
    public final void run()
    {
        try
        {
            if (this.uris != null)
            {
                for (Uri localUri : (ArrayList<Uri>) this.uris)
                {
                    // Interruption is checked before each item, so an interrupt stops the work
                    // between items, not in the middle of one.
                    if (Thread.currentThread().isInterrupted())
                    {
                        QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.run", "fail to make > interrupted");
                        return;
                    }
                    File vcardFile = this.manager.createVcard(localUri);
                    if (vcardFile == null)
                    {
                        // The first failure sends message 0 and abandons the rest, so message 1 is
                        // never sent for this job.
                        this.manager.handler.sendEmptyMessage(0);
                        QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.run", "fail to make > " + localUri);
                        return;
                    }
                    recordSuccess(vcardFile);
                }
                // With no files queued this reports completion here: 2 URIs and 0 files give a
                // done count of 2 against 2 queued. If files are also queued the count falls
                // short, and the copy stage runs next.
                if ((isCompleted()) && (!this.manager.cancelled))
                {
                    this.manager.handler.sendEmptyMessage(1);
                    return;
                }
            }
            if (this.files != null)
            {
                for (File sourceFile : (ArrayList<File>) this.files)
                {
                    if (Thread.currentThread().isInterrupted())
                    {
                        QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.run", "fail to copy > interrupted");
                        return;
                    }
                    File copiedFile = this.manager.copyFile(sourceFile);
                    if (copiedFile == null)
                    {
                        this.manager.handler.sendEmptyMessage(0);
                        QuickConnectLogger.logErrorMessage("FileManager", "FileMaker.run", "fail to copy > " + sourceFile.toString());
                        return;
                    }
                    recordSuccess(copiedFile);
                }
                if ((isCompleted()) && (!this.manager.cancelled))
                    this.manager.handler.sendEmptyMessage(1);
                return;
            }
        }
        catch (Exception localException)
        {
            // An exception is only logged; no handler message is sent.
            QuickConnectLogger.logError("FileManager", "FileMaker.run", "Exception", localException);
        }
    }
}
