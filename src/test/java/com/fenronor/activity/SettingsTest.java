package com.fenronor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenronor.data.DataLoader;
import com.fenronor.host.AppHost;
import com.fenronor.stubserver.StubServer;
import com.fenronor.util.AppManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 我的 → 设置 and 关于我们: the two switches, the cache, the server choice of the test channel, the service number. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity openSettings() throws Exception {
        return host.start(new Intent(app, MoreActivity.class).putExtra("last_class_name", "MineFragment"), 300);
    }

    private String pref(String key) {
        return app.getSharedPreferences("share", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void autoUpdateAndPushTurnedOffStayOff() throws Exception {
        Activity settings = openSettings();
        ((ToggleButton) settings.findViewById(R.id.tb_update)).performClick();
        ((ToggleButton) settings.findViewById(R.id.tb_message)).performClick();
        settings.findViewById(R.id.icon1).performClick();
        host.run(100);

        assertEquals("false", pref("isAutoUpdate"));
        assertEquals("false", pref("isReceiveMessage"));
        // what the app reads when it starts its services
        assertFalse(AppManager.isReceiveMessage());
        Activity again = openSettings();
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_update)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_message)).isChecked());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        File cache = AppManager.getCacheDir();
        cache.mkdirs();
        Files.write(new File(cache, "journal").toPath(), new byte[3 * 1024 * 1024]);
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_szie);
        assertEquals("3.00M", size.getText().toString());

        settings.findViewById(R.id.ll_clean_cache).performClick();
        host.run(300);
        assertEquals("0.00M", size.getText().toString());
        assertFalse(new File(cache, "journal").exists());
    }

    @Test
    public void theTestChannelSwitchesBetweenTheFormalAndTheTestServer() throws Exception {
        // the host's test server, under another name of this machine
        DataLoader.TEST_SERVER = server.getBaseUrl().replace("127.0.0.1", "localhost");
        Activity settings = openSettings();
        // an app built without a channel is the "fortest" one
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_switch_server).getVisibility());
        TextView label = settings.findViewById(R.id.tv_current_server);
        assertEquals("正式服务器：" + server.getBaseUrl(), label.getText().toString());

        settings.findViewById(R.id.ll_do_switch).performClick();
        assertEquals("测试服务器：" + DataLoader.TEST_SERVER, label.getText().toString());
        assertEquals(DataLoader.TEST_SERVER, DataLoader.getServerURL());

        settings.findViewById(R.id.ll_do_switch).performClick();
        assertEquals("正式服务器：" + server.getBaseUrl(), label.getText().toString());
        assertEquals(server.getBaseUrl(), DataLoader.getServerURL());
    }

    @Test
    public void aboutDialsTheServiceNumberOnceConfirmed() throws Exception {
        Activity about = host.start(new Intent(app, AboutWeActivity.class), 300);
        about.findViewById(R.id.ll_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        host.run(100);

        Intent dial = host.toSystem.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + DataLoader.getTel(), dial.getDataString());
    }
}
