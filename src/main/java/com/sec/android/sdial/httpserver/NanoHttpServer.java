/*
 * Serves local files over HTTP by starting one embedded server per file and returning a URL for it
 * on the device's Wi-Fi address. create must run first because start reads the Wi-Fi system
 * service through the stored context. start only records the first port and the IP address, which
 * getUrl then uses. Each getUrl call builds a server on the current port, keeps it in the list and
 * moves to the next port. stop shuts down and drops every listed server.
 */
package com.sec.android.sdial.httpserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.sec.android.sdial.httpserver.nano.EmbeddedServer;

import java.io.IOException;
import java.util.ArrayList;

public class NanoHttpServer implements IHttpService {
    private static final String TAG = "NanoHttpServer";

    private boolean isServerOn = false;
    private Context mContext;
    private int mPort;
    /**
     * Servers made by getUrl, kept here so that stop can shut each one down.
     */
    private ArrayList<EmbeddedServer> mEmbeddedServerList = new ArrayList<EmbeddedServer>();
    String address = "";

    public NanoHttpServer() {
    }

    public void create(Context context) {
        mContext = context;
    }

    public void destroy() {
    }

    @SuppressLint("NewApi")
    public void start(int port) {
        mPort = port;
        WifiManager wim = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        address = Formatter.formatIpAddress(wim.getConnectionInfo().getIpAddress());
    }

    public void stop() {
        while (mEmbeddedServerList.size() > 0) {
            EmbeddedServer server = mEmbeddedServerList.get(0);
            server.stop();
            mEmbeddedServerList.remove(0);
        }
        isServerOn = false;
        // The next getUrl begins again at port 8086 unless start sets another port.
        mPort = 8086;

    }

    public Boolean isStarted() {
        return isServerOn;
    }

    public String getUrl(String filePath) {
        String hostedUrl = "";
        if (filePath != null) {
            // With no dot in the file name, ext is the whole file name. For example, "/a/b.mp4"
            // gives "mp4".
            int lastdot = Math.max(filePath.lastIndexOf("."), filePath.lastIndexOf("/"));
            String ext = filePath.substring(lastdot + 1);
            String mFileToHost = filePath;
            boolean isStarted = false;
            EmbeddedServer server = null;
            // filePath was checked non-null, so a single pass either creates the server or returns
            // the empty URL, leaving the port unchanged.
            while (isStarted == false) {
                if (mFileToHost != null) {
                    try {
                        server = new EmbeddedServer(mPort);
                        server.CURRENT_FILE = mFileToHost;
                        Log.d(TAG, "Started web server on port for video " + mPort);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return hostedUrl;
                    }
                    isStarted = true;
                    continue;
                }
            }
            if (server != null) {
                mEmbeddedServerList.add(server);
            }
            Log.d(TAG, "Extension is " + ext);
            hostedUrl = "http://" + address + ":" + mPort + "/video." + ext;
            // Each hosted file gets its own server on the next port
            mPort++;
            isServerOn = true;
        }
        return hostedUrl;
    }

}
