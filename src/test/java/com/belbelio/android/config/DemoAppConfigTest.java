/*
 * Checks that app start, via AppTestSupport.freshApp(), hands DemoAppConfig's values to ZaarkSDK.
 * These cover call tones, the IM vendor chat id, the log folder, S3 keys and bucket, vendor name,
 * base URL, URL migration and the storage folder layout.
 */
package com.belbelio.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbelio.android.R;
import com.jaltebex.AppTestSupport;
import com.zaark.sdk.android.ZKSDKConfiguration;
import com.zaark.sdk.android.ZaarkSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DemoAppConfigTest {

    @Test
    public void appStartHandsTheConfigurationToTheSdk() {
        AppTestSupport.freshApp();
        ZKSDKConfiguration config = ZaarkSDK.getConfiguration();
        assertEquals(R.raw.ringtone, config.call.ringtoneResourceId);
        assertTrue(config.call.connectingTone);
        assertFalse(config.call.scrambler);
        assertEquals("299299", config.im.vendorChatId);
        assertNull(config.im.ignoredCountryCodes);
        // Only the folder's last path element, CSLog, is fixed; the part before it depends on the
        // device storage.
        assertTrue(config.log.folder.endsWith(File.separator + "CSLog"));
        assertEquals("local-access-key", config.storage.s3AccessKey);
        assertEquals("local-secret-key", config.storage.s3SecretKey);
        assertEquals("belbelio-local", config.storage.s3Bucket);
        assertEquals("belbelio", config.domain.vendorName);
        assertEquals("https://localhost:8443/", config.domain.baseUrl());
        // An empty URL must not count as one to migrate from.
        assertFalse(config.domain.migration.fromUrl(""));
        File temp = new File(ZaarkSDK.getTemporaryStorageFolder());
        assertTrue(temp.isDirectory());
        // The temporary storage folder must already exist and sit directly inside
        // storage.baseFolder, whose last two elements are both Belbelio.
        assertEquals(new File(config.storage.baseFolder), temp.getParentFile());
        assertTrue(config.storage.baseFolder.endsWith("Belbelio" + File.separator + "Belbelio"));
    }
}
