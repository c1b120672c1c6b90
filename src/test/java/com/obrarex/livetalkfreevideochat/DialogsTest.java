/*
 * Checks BaseActivity's dialogs on a LocalVideoActivity: the message dialog with only an OK
 * button, and the exit dialog. Its positive button closes the screen, and its negative button
 * opens the app's store page. Which page opens depends on the intents the package manager can
 * resolve and on the app's installer, so the test registers resolvers step by step and reads the
 * started intent after each click.
 */
package com.obrarex.livetalkfreevideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obrarex.livetalkfreevideochat.activity.BaseActivity;
import com.obrarex.livetalkfreevideochat.activity.LocalVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends ScreenTest {

    private BaseActivity screen;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void customMessageOkClosesDialogAndScreen() {
        screen.showDialogCustomMessage("Title", "Description");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Description", ((TextView) dialog.findViewById(R.id.textDesc)).getText().toString());
        // The message dialog hides the negative button's container, leaving OK as the only choice.
        assertEquals(View.GONE, dialog.findViewById(R.id.cvNegative).getVisibility());

        click(dialog, R.id.btnPositive);
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitDialogExitsOrOpensTheStorePage() {
        screen.showExitDialog();
        click(ShadowDialog.getLatestDialog(), R.id.btnPositive);
        assertTrue(screen.isFinishing());

        String pkg = screen.getPackageName();
        // With checkActivities on, starting an intent that no activity resolves fails, so each
        // store URI must be registered before it can open.
        shadowOf(screen.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);

        // No store app takes the market URI: the web page opens.
        screen.showExitDialog();
        click(ShadowDialog.getLatestDialog(), R.id.btnNegative);
        assertEquals(web.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // Once the market URI resolves, it is preferred over the web page.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(market, browser);
        screen.showExitDialog();
        click(ShadowDialog.getLatestDialog(), R.id.btnNegative);
        assertEquals(market.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // When the installer is this other store's package, that store's page opens instead,
        // provided it resolves.
        screen.getPackageManager().setInstallerPackageName(pkg, "com.sec.android.app.samsungapps");
        Intent samsung = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + pkg));
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(samsung, browser);
        screen.showExitDialog();
        click(ShadowDialog.getLatestDialog(), R.id.btnNegative);
        assertEquals(samsung.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }
}
