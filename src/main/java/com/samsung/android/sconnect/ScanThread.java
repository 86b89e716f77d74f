/*
 * Runs scan requests one at a time on a single daemon worker thread fed by a blocking queue. Other
 * threads enqueue Messages through sendMessage, and run takes them in FIFO order and, by the what
 * code, starts discovery on one of the manager's helpers with manager.discoveryCallback, or for
 * code 100 reports the end of the scan through that callback. terminate queues MSG_TERMINATE to
 * end the loop, while cleanMessages only drops pending requests. Because each request runs on this
 * thread, a slow helper call delays everything queued behind it.
 */
package com.samsung.android.sconnect;

import android.os.Message;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.concurrent.LinkedBlockingQueue;

final class ScanThread extends Thread
{
    private static final String TAG = "ScanThread";
    /**
     * 1000 lies outside the request codes handled in run, and run checks it before the switch.
     */
    private static final int MSG_TERMINATE = 1000;
    final SconnectManager manager;
    /**
     * Created with no capacity, so it is unbounded and put does not wait for space; it holds
     * android.os.Message objects.
     */
    private LinkedBlockingQueue messageQueue;

    private void dispatchMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 13:
            manager.scanManager.initiate(null);
            return;

        case 14:
            manager.tvManager.initiate(null);
            return;

        case 20:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_BLE_P2P_DEVICE");
            if (manager.serviceManager != null)
            {
                manager.serviceManager.startActiveDiscovery(manager.discoveryCallback, manager.listHeld);
            }
            return;

        case 21:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_BLE_DEVICE");
            if (manager.serviceManager != null)
            {
                manager.serviceManager.startActiveDiscovery(manager.discoveryCallback, manager.listHeld);
            }
            return;

        case 31:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_UPNP_DEVICE");
            if (manager.scanManager.isNetworkEnabled())
            {
                manager.scanManager.startDiscovery(manager.discoveryCallback);
                return;
            } else
            {
                QuickConnectLogger.logWarn("ScanThread", "ScanThread", "mUpnpHelper has no available network");
                return;
            }

        case 32:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_PRINTER_DEVICE");
            if (manager.bleManager.isNetworkEnabled())
            {
                manager.bleManager.startDiscovery(manager.discoveryCallback);
                return;
            } else
            {
                QuickConnectLogger.logWarn("ScanThread", "ScanThread", "mPrintPluginHelper is not enabled!");
                return;
            }

        case 33:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_CHROMECAST_DEVICE");
            if (manager.lanManager.isNetworkEnabled())
            {
                manager.lanManager.startDiscovery(manager.discoveryCallback);
                return;
            } else
            {
                QuickConnectLogger.logWarn("ScanThread", "ScanThread", "mChromecastHelper is not enabled!");
                return;
            }

        case 41:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_SLINK_DEVICE");
            return;

        case 100:
            QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_SCAN_FINISH");
            manager.discoveryCallback.onStop();
            return;
        }
    }

    public ScanThread(SconnectManager sconnectmanager)
    {
        super();
        messageQueue = null;
        manager = sconnectmanager;
        QuickConnectLogger.logDebug("ScanThread", "ScanThread", "created!");
        messageQueue = new LinkedBlockingQueue();
        // Must be set before start(), or Thread throws IllegalThreadStateException; as a daemon
        // the thread does not keep the JVM alive.
        setDaemon(true);
        setName("SConnectScanThread");
    }

    /**
     * Returns 0 once the message is queued and -1 if interrupted first; the caller's Message
     * object itself is queued, so it must not be reused afterwards.
     */
    public final synchronized int sendMessage(Message message)
    {
        QuickConnectLogger.logDebug("ScanThread", "sendMessage", (new StringBuilder("msg : ")).append(message.what).toString());
        try
        {
            messageQueue.put(message);
        }
        catch (InterruptedException interruptedexception)
        {
            QuickConnectLogger.logWarningWithThrowable("ScanThread", "sendMessage", "InterruptedException", interruptedexception);
            // The message was not queued, so that request never runs.
            return -1;
        }
        return 0;
    }

    /**
     * Does not wait for the thread to exit: run stops only after it finishes any request in
     * progress and takes the terminate message.
     */
    public final void terminate()
    {
        QuickConnectLogger.logDebug("ScanThread", "terminate", "--");
        // Pending requests are discarded so that termination comes next. A message queued between
        // this clear and the put still runs first, and anything queued after MSG_TERMINATE is
        // never processed.
        messageQueue.clear();
        Message message = new Message();
        message.what = MSG_TERMINATE;
        try
        {
            messageQueue.put(message);
            return;
        }
        catch (InterruptedException interruptedexception)
        {
            // If interrupted here, MSG_TERMINATE is not queued and the worker keeps running.
            QuickConnectLogger.logWarningWithThrowable("ScanThread", "terminate", "InterruptedException", interruptedexception);
        }
    }

    public final void cleanMessages()
    {
        QuickConnectLogger.logDebug("ScanThread", "cleanMessages", "--");
        // A request already taken still finishes. A MSG_TERMINATE that is still pending is dropped
        // as well, so calling this after terminate leaves the thread running.
        messageQueue.clear();
    }

    @Override
    public final void run()
    {
        while (true)
        {
            Message message;
            try
            {
                // Blocks until a message arrives. Example: with 31 and 100 pending, terminate
                // clears both and queues 1000, so neither a discovery nor the stop callback runs.
                message = (Message)messageQueue.take();
                QuickConnectLogger.logNotice("ScanThread", "run", (new StringBuilder("Message is ")).append(message.what).toString());
            }
            catch (InterruptedException interruptedexception)
            {
                // An interrupt while waiting does not stop the loop. Only MSG_TERMINATE ends it, so
                // interrupt() cannot be used for shutdown.
                QuickConnectLogger.logWarningWithThrowable("ScanThread", "run", "InterruptedException", interruptedexception);
                continue;
            }
            // Checked before the switch, so MSG_TERMINATE never reaches the scan handling.
            if (message.what == MSG_TERMINATE)
            {
                QuickConnectLogger.logWarn("ScanThread", "run", "break while loop");
                return;
            }
            // Unknown codes reach default and are ignored, whereas ScanHandler throws for them.
            // Only the InterruptedException from take is caught, so an exception from a helper
            // call leaves run and ends this thread.
            switch (message.what)
            {
            default:
                break;

            case 13:
                // Codes 13 and 14 call initiate(null) on scanManager and tvManager.
                manager.scanManager.initiate(null);
                break;

            case 14:
                manager.tvManager.initiate(null);
                break;

            case 20:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_BLE_P2P_DEVICE");
                // Codes 20 and 21 make the same startActiveDiscovery call, passing
                // manager.listHeld, and do nothing when serviceManager is null.
                if (manager.serviceManager != null)
                {
                    manager.serviceManager.startActiveDiscovery(manager.discoveryCallback, manager.listHeld);
                }
                break;

            case 21:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_BLE_DEVICE");
                if (manager.serviceManager != null)
                {
                    manager.serviceManager.startActiveDiscovery(manager.discoveryCallback, manager.listHeld);
                }
                break;

            case 31:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_UPNP_DEVICE");
                // Codes 31, 32 and 33 check the matching helper's isNetworkEnabled first; when it
                // is false, only a warning is logged and no discovery starts.
                if (manager.scanManager.isNetworkEnabled())
                {
                    manager.scanManager.startDiscovery(manager.discoveryCallback);
                } else
                {
                    QuickConnectLogger.logWarn("ScanThread", "ScanThread", "mUpnpHelper has no available network");
                }
                break;

            case 32:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_PRINTER_DEVICE");
                if (manager.bleManager.isNetworkEnabled())
                {
                    manager.bleManager.startDiscovery(manager.discoveryCallback);
                } else
                {
                    QuickConnectLogger.logWarn("ScanThread", "ScanThread", "mPrintPluginHelper is not enabled!");
                }
                break;

            case 33:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_CHROMECAST_DEVICE");
                if (manager.lanManager.isNetworkEnabled())
                {
                    manager.lanManager.startDiscovery(manager.discoveryCallback);
                } else
                {
                    QuickConnectLogger.logWarn("ScanThread", "ScanThread", "mChromecastHelper is not enabled!");
                }
                break;

            case 41:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_START_SCAN_SLINK_DEVICE");
                break;

            case 100:
                QuickConnectLogger.logDebug("ScanThread", "ScanThread", "MSG_SCAN_FINISH");
                // onStop runs on this worker thread, so whatever discoveryCallback does on stop
                // also delays the requests queued behind it.
                manager.discoveryCallback.onStop();
                break;
            }
        }
    }
}
