/*
 * Starts the backend and the app through StartTest.startApp and, if the tab property names a tab,
 * switches to it. It then prints the current fragment's class, its visible texts, and the texts of
 * every dialog still showing. tearDown ends the activities and the account and stops the server.
 */
package com.torraria.video.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.lannevel.box.message.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import answer.core.BusManager;
import backend.BackendServer;

/**
 * README's start: the host's part and no more. Starts the backend stand-in, launches the manifest's
 * launcher activity, lets the requests finish and prints what the current tab shows (and any dialog on
 * top). -Dtab=key_my_page (any tab key) opens that tab first. Not a test: surefire runs it only when
 * named, `mvn -B test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @After
    public void tearDown() {
        StartTest.closeAll();
    }

    @Test
    public void start() throws Exception {
        BackendServer.start();
        HomeActivity activity = StartTest.startApp();
        // An empty property means no switch, so the app stays on the tab it started on.
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            // The switch goes over the event bus, just as StartTest.messageEventTwoSwitchesTab
            // does it.
            BusManager.getDefault().post(new MessageEvent(MessageEvent.CHANGE_TAB_CODE, tab));
            // A fixed hundred rounds of idling and 10 ms sleeps, about one second, gives the tab's
            // requests time. Nothing checks that they finished.
            for (int i = 0; i < 100; i++) { // the tab's own requests
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        System.out.println("== " + StartTest.currentFragment(activity).getClass().getSimpleName());
        for (String text : StartTest.texts(activity)) {
            System.out.println(text);
        }
        // Only dialogs still showing are printed, their texts joined with " | ".
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> texts = new ArrayList<>();
                StartTest.collect(dialog.getWindow().getDecorView(), texts);
                System.out.println("== dialog: " + String.join(" | ", texts));
            }
        }
    }
}
