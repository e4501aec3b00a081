/*
 * Robolectric tests of the app's start-up path, driven through AppDriver. They start the app and
 * read what lands in AppData, or launch SplashActivity and read the dialog it shows. One test
 * checks that a normal start fills the saved airports and the static pages. Another writes an
 * unusable object into the data file and checks that a later start leaves SavedContents there
 * again. Two tests break the network, by calling AppDriver.stopServer or by pointing
 * AppConstants.NETWORK_TEST_URL at an unresolvable host, and compare the dialog text with
 * AppMsgConstants.
 */
package com.selnofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.selnofen.app.config.AppConstants;
import com.selnofen.app.config.AppData;
import com.selnofen.app.config.AppMsgConstants;
import com.selnofen.app.domain.SavedContents;
import com.selnofen.app.service.FileOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.ObjectOutputStream;

/** The launcher loads the start-up data, then opens the main screen or shows an error. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        AppDriver.fresh();
    }

    @Test
    public void startUpLoadsAirportsAndPagesThenOpensMainScreen() {
        MainActivity main = AppDriver.startApp();
        assertNotNull(main);
        assertTrue(AppData.getSavedContents().getAirports().size() > 5);
        assertTrue(AppData.getStaticPages().size() > 0);
        assertNotNull("airports are saved for the next start",
                AppData.getSavedContents().getAirports().get(0).getCitycode());
    }

    @Test
    public void savedFileHoldingNullOrAnotherTypeIsReplacedAndStartUpCompletes() throws IOException {
        // Two passes: a serialized null and a String, each a file that reads back as something
        // other than SavedContents.
        for (Object saved : new Object[] {null, "not saved contents"}) {
            Context context = RuntimeEnvironment.getApplication();
            try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(AppConstants.DATA_FILE_NAME, Context.MODE_PRIVATE))) {
                out.writeObject(saved);
            }
            AppDriver.fresh();
            assertNotNull(AppDriver.startApp());
            // Reads the file back directly, so a start that left the bad object in place fails
            // here: the cast below would throw, and onError fails the test outright.
            FileOperation.getDataFromFile(context, AppConstants.DATA_FILE_NAME, new FileOperation.FileOperationCallback() {
                @Override
                public void onSuccess(Object object) {
                    assertTrue(((SavedContents) object).getAirports().size() > 5);
                }

                @Override
                public void onError(String msg) {
                    throw new AssertionError(msg);
                }
            });
        }
    }

    @Test
    public void serverDownShowsTheServiceErrorDialogWithOrWithoutSavedAirports() {
        // Started once while the server is still up, so airports are saved before the server
        // stops.
        AppDriver.startApp();
        AppDriver.stopServer();
        try {
            // The airports are saved: the pages request fails alone.
            SplashActivity splash = AppDriver.launch();
            assertEquals(AppMsgConstants.SERVICE_ERROR_MESSAGE, AppDriver.dialogMessage());
            // A null next activity means the splash stayed on the error instead of moving on to
            // the main screen.
            assertEquals(null, shadowOf(splash).getNextStartedActivity());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // Both the saved file and the in-memory copy are cleared, so the second launch has no
            // airports and must request them as well.
            RuntimeEnvironment.getApplication().deleteFile(AppConstants.DATA_FILE_NAME);
            AppData.setSavedContents(null);
            splash = AppDriver.launch();
            assertEquals(AppMsgConstants.SERVICE_ERROR_MESSAGE, AppDriver.dialogMessage());
            assertEquals(AppMsgConstants.COMMON_ERROR_TITLE,
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals(null, shadowOf(splash).getNextStartedActivity());
        } finally {
            // Kept in finally so that a failed assertion still resets the driver for the tests
            // that follow.
            AppDriver.fresh();
        }
    }

    @Test
    public void unresolvableHostShowsNetworkUnavailable() {
        // NETWORK_TEST_URL is a mutable static, so the original is kept here and restored in
        // finally for the other tests.
        String host = AppConstants.NETWORK_TEST_URL;
        AppConstants.NETWORK_TEST_URL = "no-such-host.invalid";
        try {
            AppDriver.launch();
            assertEquals(AppMsgConstants.ERROR_NETWORK_UNAVAILABLE, AppDriver.dialogMessage());
        } finally {
            // The original host goes back even when the assertion fails.
            AppConstants.NETWORK_TEST_URL = host;
        }
    }
}
