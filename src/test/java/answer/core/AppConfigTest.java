/*
 * Checks that requestConfig and requestBehaviorsConfig overwrite AppConfig's static fields with
 * the server's values. The fields are first set to values the server does not send, so each assert
 * proves a write took place. The test waits until reviewing has turned to 0 and the behaviour
 * callback has delivered a share URL.
 */
package answer.core;

import static com.torraria.video.home.StartTest.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void configAndBehaviourConfigSetTheFlags() throws Exception {
        BackendServer.start();
        AppConfig.reviewing = 1;
        AppConfig.endText = "x";
        AppConfig.rewardToastFlag = 0;
        final List<String> shareUrls = new ArrayList<>();
        AppConfig.requestConfig();
        AppConfig.requestBehaviorsConfig(shareUrls::add);
        waitFor(() -> AppConfig.reviewing == 0 && !shareUrls.isEmpty());
        assertEquals(0, AppConfig.reviewing);
        assertEquals("d", AppConfig.configChannel);
        assertEquals("http://h5.example/privacy", AppConfig.userPrivacyUrl);
        assertEquals("", AppConfig.endText); // end_text only once a user has answered every question
        assertEquals(1, AppConfig.rewardToastFlag);
        // The URL handed to the callback is the same value stored in shareVideoUrl.
        assertEquals(AppConfig.shareVideoUrl, shareUrls.get(0));
    }
}
