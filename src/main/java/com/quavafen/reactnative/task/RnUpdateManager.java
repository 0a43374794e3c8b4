package com.quavafen.reactnative.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavafen.base.net.BaseNetRequest;
import com.quavafen.base.net.JsonNetRequest;
import com.quavafen.reactnative.bean.BundleInfo;
import com.quavafen.reactnative.rn.ReactBundleCache;
import com.quavafen.reactnative.rn.ReactBundlePathResolver;
import com.quavafen.reactnative.rn.ReactBundleStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the bundles of React Native packages for their hosts: asks the server for the package's
 * bundle info, then, one package at a time on a worker thread, downloads a newer bundle to the
 * path ReactBundlePathResolver gives and records its version in ReactBundleStatus. A bundle that
 * needs a newer app is not downloaded. The task's handler gets 1000 when its check starts, then
 * 1001 with the BundleInfo or 1002 with the exception, each with "taskId" in its data; an
 * unregistered task gets nothing more.
 */
public class RnUpdateManager extends BaseNetRequest {

    public static final int MSG_CHECK_START = 1000;
    public static final int MSG_CHECK_DONE = 1001;
    public static final int MSG_CHECK_ERROR = 1002;
    private static final int FUNID_BUNDLE_INFO = 1;

    private static RnUpdateManager instance;

    private int lastTaskId = 0;
    // The handlers waiting for a check, by package name and task id
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "rn-update");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized RnUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new RnUpdateManager();
        }
        // The app has one Application: checks work in the caller's application context.
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    @Override
    protected String getModuleName() {
        return "rn_service";
    }

    /**
     * A new task id for the owner, unique in this process.
     */
    public synchronized String register(String owner) {
        lastTaskId++;
        return owner + "#" + lastTaskId;
    }

    public void checkUpdate(final String pkgName, final String taskId, Handler handler) {
        synchronized (this) {
            handlers.put(key(pkgName, taskId), handler);
        }
        send(pkgName, taskId, MSG_CHECK_START, null);
        final Context appContext = context;
        try {
            JSONObject params = newParams();
            params.put("pkgName", pkgName);
            requestQueue.add(new JsonNetRequest(buildUrl(FUNID_BUNDLE_INFO), encodeParams(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            final BundleInfo info = new BundleInfo(response.optInt("version"),
                                    response.optInt("status"), response.optString("url"));
                            // The download runs on the worker thread
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    update(appContext, pkgName, taskId, info);
                                }
                            });
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            send(pkgName, taskId, MSG_CHECK_ERROR, error);
                        }
                    }));
        } catch (JSONException e) {
            send(pkgName, taskId, MSG_CHECK_ERROR, e);
        }
    }

    public synchronized void unregister(String pkgName, String taskId, Handler handler) {
        String key = key(pkgName, taskId);
        if (handlers.get(key) == handler) {
            handlers.remove(key);
        }
    }

    private static String key(String pkgName, String taskId) {
        return pkgName + "/" + taskId;
    }

    private void update(Context appContext, String pkgName, String taskId, BundleInfo info) {
        try {
            File bundle = new File(ReactBundlePathResolver.resolve(appContext, pkgName + ".android.bundle"));
            if (info.getStatus() != BundleInfo.STATUS_APP_TOO_OLD
                    && (info.getVersion() > ReactBundleStatus.getVersion(appContext, pkgName) || !bundle.exists())) {
                download(info.getUrl(), bundle);
                ReactBundleStatus.setVersion(appContext, pkgName, info.getVersion());
            }
            send(pkgName, taskId, MSG_CHECK_DONE, info);
        } catch (IOException e) {
            send(pkgName, taskId, MSG_CHECK_ERROR, e);
        }
    }

    /**
     * Writes beside the bundle first, so a broken download never stands as the bundle.
     */
    private static void download(String url, File bundle) throws IOException {
        File part = new File(bundle.getPath() + ".part");
        bundle.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(bundle)) {
            throw new IOException("cannot write " + bundle);
        }
    }

    private synchronized void send(String pkgName, String taskId, int what, Object obj) {
        Handler handler = handlers.get(key(pkgName, taskId));
        if (handler == null) {
            return;
        }
        if (obj instanceof BundleInfo) {
            ReactBundleCache.getInstance().put(taskId, (BundleInfo) obj);
        }
        Message msg = handler.obtainMessage(what, obj);
        Bundle data = new Bundle();
        data.putString("taskId", taskId);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
