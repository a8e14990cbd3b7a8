/*
 * Base for the main screen. On a fresh create only, it fetches remote config for a page and
 * version from a base URL, all taken from system properties, and logs the result code.
 */
package tech.torletia.tp;

import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.module.smartapp.app.QXActivity;

import remoteconfig.RemoteConfig;

/**
 * Base of the main screen: fetches the remote config once when the screen is first created.
 * Settings: {@code tp.config.url} (base URL; no fetch when unset), {@code tp.config.page} and
 * {@code tp.config.version}.
 */
public class BaseMainActivity extends QXActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String baseUrl = System.getProperty("tp.config.url");
        // A non-null saved state means the screen is being recreated, for example after rotation,
        // so the fetch is skipped then.
        if (savedInstanceState == null && baseUrl != null && !baseUrl.isEmpty()) {
            String page = System.getProperty("tp.config.page", "main");
            // Integer.getInteger gives 1 when the property is unset or not a number.
            int version = Integer.getInteger("tp.config.version", 1);
            new RemoteConfig(this).fetchConfig(baseUrl, page, version,
                    code -> LogUtils.dTag("RemoteConfig", "fetched", code));
        }
    }
}
