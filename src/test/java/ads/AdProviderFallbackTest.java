/*
 * Checks that AdManager.createProvider gives NoAdProvider in two cases. One is a provider name
 * that matches no class. The other is a configured class that cannot be instantiated.
 */
package ads;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AdManager.createProvider falls back to NoAdProvider when the configured class cannot be made.
 */
@RunWith(RobolectricTestRunner.class)
public class AdProviderFallbackTest {

    @BeforeClass
    public static void unknownProvider() {
        // Set once before the tests. App.onCreate, which Robolectric runs as each test starts,
        // then puts this name into the ad config.
        System.setProperty("tp.ads.provider", "ads.NoSuchProvider");
    }

    @AfterClass
    public static void clearSettings() {
        // Cleared so later test classes in the same JVM do not read it.
        System.clearProperty("tp.ads.provider");
    }

    @Test
    public void unknownOrUncreatableProviderGivesNoAdProvider() {
        // The Application has read the unknown name at start.
        assertTrue(AdManager.createProvider() instanceof NoAdProvider);

        AdConfig config = new AdConfig();
        // The base type itself, which the test expects createProvider to be unable to instantiate.
        config.providerClass = AdProvider.class;
        AdManager.setConfig(config);
        assertTrue(AdManager.createProvider() instanceof NoAdProvider);
    }
}
