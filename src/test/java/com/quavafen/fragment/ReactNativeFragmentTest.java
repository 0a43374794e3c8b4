/*
 * Robolectric tests that host ReactNativeFragment in a bare FragmentActivity, launch it with a
 * JSON value naming a bundle package, and check what it shows against the Backend rule's stub
 * server. Every test calls start() first, because the view helpers read the fragment's view and
 * bundle() needs the activity. Work that finishes off the main thread is awaited with
 * Backend.waitFor, which polls a condition. infoRequests() counts the server's recorded request
 * URIs. reports() reads RnService's static report list and filters it by package.
 */
package com.quavafen.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.ReactRootView;
import com.handmark.pulltorefresh.library.PullToRefreshReactView;
import com.quavafen.carlife.bean.ServiceItemInfo;
import com.quavafen.event.ReactEvent;
import com.quavafen.quavafen.R;
import com.quavafen.reactnative.bean.BundleMessage;
import com.quavafen.reactnative.rn.ReactBundlePathResolver;
import com.quavafen.reactnative.rn.ReactBundleStatus;
import com.quavafen.server.RnService;
import com.quavafen.server.StubServer;
import com.quavafen.testing.Backend;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeFragmentTest {

    /**
     * The rule supplies the stub server whose recorded request URIs infoRequests() and the
     * insurance test inspect.
     */
    @Rule
    public Backend backend = new Backend();

    private FragmentActivity activity;
    private ReactNativeFragment fragment;

    /**
     * Splices pkgName into the launch JSON, so start("violate") asks the fragment for package
     * "violate". commitNow adds the fragment synchronously, so its view exists as soon as this
     * returns.
     */
    private void start(String pkgName) {
        ServiceItemInfo info = new ServiceItemInfo();
        info.setValue("{\"launch\":\"launch_rn\",\"launchParams\":{\"title\":\"违章查询\",\"moduleName\":\"Violate\","
                + "\"pkgName\":\"" + pkgName + "\",\"component\":\"ViolateHome\"}}");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = ReactNativeFragment.newInstance(info, 0, true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Null until the fragment has put a ReactRootView as the first child of the pull-to-refresh
     * container, which is why tests poll it inside waitFor rather than reading it once.
     */
    private ReactRootView rootView() {
        LinearLayout container = ((PullToRefreshReactView) view(R.id.react_pull_refresh_view)).getRefreshableView();
        return container.getChildCount() > 0 ? (ReactRootView) container.getChildAt(0) : null;
    }

    /**
     * The location the fragment is expected to write to; for example, "violate" resolves the name
     * "violate.android.bundle" through ReactBundlePathResolver.
     */
    private File bundle(String pkgName) {
        return new File(ReactBundlePathResolver.resolve(activity, pkgName + ".android.bundle"));
    }

    /**
     * Counts only URIs that begin with the funid=1 servlet prefix, so bundle downloads and other
     * requests leave the count unchanged.
     */
    private int infoRequests() {
        int n = 0;
        for (String uri : backend.server.requests.toArray(new String[0])) {
            n += uri.startsWith("/rn_service/servlet?funid=1&") ? 1 : 0;
        }
        return n;
    }

    /**
     * optString yields an empty string for a missing key, so a report counts only when its pkgName
     * matches and it carries a non-empty stack. Filtering by package keeps reports for other
     * packages in the static list out of the count.
     */
    private static int reports(String pkgName) {
        int n = 0;
        for (JSONObject report : RnService.reports.toArray(new JSONObject[0])) {
            n += pkgName.equals(report.optString("pkgName")) && !report.optString("stack").isEmpty() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bundleIsDownloadedStartedAndAttached() throws Exception {
        start("violate");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rootView() != null;
            }
        });
        // The file written to disk must equal, as UTF-8 text, the stub server's
        // violate.android.bundle resource, and the stored version for the package must be 3.
        byte[] served = Files.readAllBytes(Paths.get(StubServer.class.getResource("violate.android.bundle").toURI()));
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(bundle("violate").toPath()), "UTF-8"));
        assertEquals(3, ReactBundleStatus.getVersion(activity, "violate"));
        ReactRootView root = rootView();
        // A current React context shows the bundle was started and not merely attached; the app
        // properties must carry the moduleName from the launch JSON.
        assertNotNull(root.getReactInstanceManager().getCurrentReactContext());
        assertEquals("Violate", root.getAppProperties().getString("moduleName"));
        assertEquals(View.GONE, view(R.id.react_native_fragment_carnodataview).getVisibility());
    }

    @Test
    public void recreatedViewStartsTheBundleInItsOwnLayout() throws Exception {
        start("violate");
        Callable<Boolean> attached = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rootView() != null;
            }
        };
        Backend.waitFor(attached);
        // Detaching and then attaching destroys the fragment's view and builds a new one.
        // rootView() reads through fragment.getView(), so the second wait passes only once a root
        // view appears in the new layout.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        Backend.waitFor(attached);
        assertNotNull(rootView().getReactInstanceManager().getCurrentReactContext());
    }

    @Test
    public void unknownPackageShowsNoDataAndIsReportedAndRetryChecksAgain() throws Exception {
        start("parking");
        final View noData = view(R.id.react_native_fragment_carnodataview);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noData.getVisibility() == View.VISIBLE && reports("parking") == 1;
            }
        });
        // Exactly one info request is made before the retry; the retry click must produce a second
        // request and a second report while the no-data view stays shown.
        assertEquals(1, infoRequests());
        assertNull(rootView());

        noData.findViewById(R.id.car_no_data_retry).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return infoRequests() == 2 && reports("parking") == 2;
            }
        });
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void bundleNeedingNewerAppShowsUpdateDialog() throws Exception {
        start("insurance");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_update_app_download));
        // Neither the bundle file nor any /bundle/ request may exist, so the dialog appears
        // instead of a download, and the no-data view stays visible.
        assertFalse(bundle("insurance").exists());
        assertFalse(backend.server.requests.toString().contains("/bundle/"));
        assertEquals(View.VISIBLE, view(R.id.react_native_fragment_carnodataview).getVisibility());
        assertNull(rootView());
    }

    @Test
    public void reactEventActsOnlyForItsTask() throws Exception {
        start("violate");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rootView() != null;
            }
        });
        // taskId is private, so it is read by reflection. Appending "0" gives an id that differs
        // from it, and the event carrying that id must leave refreshing unchanged.
        Field field = ReactNativeFragment.class.getDeclaredField("taskId");
        field.setAccessible(true);
        String taskId = (String) field.get(fragment);
        PullToRefreshReactView refresh = (PullToRefreshReactView) view(R.id.react_pull_refresh_view);

        EventBus.getDefault().post(new ReactEvent(2004, new BundleMessage(taskId + "0", null)));
        assertFalse(refresh.isRefreshing());
        // With the matching id, code 2004 must start refreshing and code 2001 must stop it; each
        // state is checked right after its post, with no wait.
        EventBus.getDefault().post(new ReactEvent(2004, new BundleMessage(taskId, null)));
        assertTrue(refresh.isRefreshing());
        EventBus.getDefault().post(new ReactEvent(2001, new BundleMessage(taskId, null)));
        assertFalse(refresh.isRefreshing());
    }
}
