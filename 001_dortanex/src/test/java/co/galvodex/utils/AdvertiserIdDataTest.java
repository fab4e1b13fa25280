/*
 * Under Robolectric, checks that reading advertiser ID data while the identifier service's start
 * action cannot be bound still returns data, with no identifier and tracking not limited.
 */
package co.galvodex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdvertiserIdDataTest {
    @Test
    public void withoutPlayServicesFallsBackToEmptyData() {
        // no Play services: the identifier service cannot be bound
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Goes through the companion object, as Java code has to when the method carries no static
        // annotation.
        AdvertiserIdData data = AdvertiserIdData.Companion.getAdvertiserIdData(RuntimeEnvironment.getApplication());
        assertNull(data.getAndroidAdvertiserId());
        assertEquals(false, data.isTrackingLimited());
    }
}
