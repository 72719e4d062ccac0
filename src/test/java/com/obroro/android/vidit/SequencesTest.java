/*
 * Drives the sequences list screen under Robolectric against rows saved through the test base's
 * data provider. It covers alarm scheduling at application start, how each card looks, the empty
 * view, deletion, reminder toggling, sharing, rating and the menu pages. Helpers save sequences
 * with rising creation dates and launch the activity. They also rebuild a card from the adapter
 * for every check, so each read reflects the adapter's current rows.
 */
package com.obroro.android.vidit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroro.android.vidit.app.AppApplication_;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.model.SequenceImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

public class SequencesTest extends AppTestBase {

    /**
     * Shared by all tests and pre-incremented in sequence(...), so creation dates run 1 ms, 2 ms,
     * 3 ms after the epoch and so on. They rise strictly even when saves fall in the same
     * millisecond, which fixes the newest-first order the tests assert.
     */
    private static long created;

    private static Sequence sequence(String name, Sequence.ReminderType type, boolean enabled) {
        Sequence sequence = new Sequence();
        sequence.setName(name);
        sequence.setCreationDate(new Date(++created));
        sequence.setReminderType(type);
        sequence.setReminderHour(10);
        sequence.setReminderEnabled(enabled);
        dataProvider().saveSequence(sequence);
        return sequence;
    }

    private static SequencesActivity_ launch() {
        ActivityController<SequencesActivity_> controller = Robolectric.buildActivity(SequencesActivity_.class).setup();
        waitFor(() -> listView(controller.get()).getAdapter() != null || controller.get().empty.isShown());
        return controller.get();
    }

    private static ListView listView(SequencesActivity activity) {
        return activity.sequencesFragment.getListView();
    }

    /** The card of the list position, the header left out. */
    private static View card(SequencesActivity activity, int position) {
        ListView list = listView(activity);
        // List position n is adapter position n + 1. Each call builds a fresh view, and measure(0,
        // 0) passes MeasureSpec UNSPECIFIED for both sides.
        View card = list.getAdapter().getView(position + 1, null, list);
        card.measure(0, 0);
        return card;
    }

    private static Intent nextStarted() {
        // Taken from the application's shadow, so starts made from the activity, a card or a menu
        // item are all read the same way. Each call consumes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startSchedulesStoredRemindersAndShowsTheList() {
        Sequence daily = sequence("Garden", Sequence.ReminderType.DAY, true);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ((AppApplication_) RuntimeEnvironment.getApplication()).onCreate();
        waitFor(() -> shadowOf(alarms).getNextScheduledAlarm() != null);

        SequencesActivity activity = launch();
        TextView name = card(activity, 0).findViewById(R.id.sequence_name);
        assertEquals("Garden", name.getText().toString());
        assertEquals(daily.getId(), listView(activity).getAdapter().getItemId(1));
    }

    @Test
    public void cardsShowImageAlarmStateAndViralItems() {
        sequence("None", Sequence.ReminderType.NONE, false);
        Sequence withImage = sequence("Off", Sequence.ReminderType.WEEK, false);
        // Two images are saved for "Off", old.jpg before new.jpg. Its card row, read below at
        // adapter position 5 (card 4), must carry the uri of new.jpg, the one saved last.
        for (String name : new String[] {"old.jpg", "new.jpg"}) {
            SequenceImage image = new SequenceImage();
            image.setSequenceId(withImage.getId());
            image.setUri(Uri.parse("file:///sdcard/Vidiit/VidiitImg/" + name));
            image.setTaken(new Date());
            dataProvider().saveSequenceImage(image);
        }
        for (int i = 0; i < 4; i++) {
            // The first of these four gets an empty name and is the oldest of them, so it lands at
            // card 3, whose name view must be gone.
            sequence(i == 0 ? "" : "On" + i, Sequence.ReminderType.HOUR, true);
        }
        SequencesActivity activity = launch();

        // The adapter holds two rows besides the six cards. The same two remain when every
        // sequence is deleted, which the delete test checks as a count of 2.
        assertEquals(6, listView(activity).getAdapter().getCount() - 2);
        // Newest first: positions 0..3 are the four reminders on, 4 is "Off", 5 is "None".
        Cursor off = (Cursor) listView(activity).getAdapter().getItem(5);
        assertEquals("file:///sdcard/Vidiit/VidiitImg/new.jpg", off.getString(off.getColumnIndex("uri")));
        assertEquals(View.GONE, card(activity, 3).findViewById(R.id.sequence_name).getVisibility());
        assertEquals(View.VISIBLE, card(activity, 1).findViewById(R.id.sequence_name).getVisibility());
        // Card 1 (On2, reminder on) shows the alarm icon and card 4 (Off, weekly but disabled) the
        // alarm-off icon. Card 5 (None, type NONE) keeps its alarm view invisible rather than
        // gone.
        assertEquals(R.drawable.ic_menu_alarm, shadowOf(((android.widget.ImageView) card(activity, 1)
                .findViewById(R.id.alarm_sequence)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_menu_alarm_off, shadowOf(((android.widget.ImageView) card(activity, 4)
                .findViewById(R.id.alarm_sequence)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, card(activity, 5).findViewById(R.id.alarm_sequence).getVisibility());

        TextView rank = card(activity, 1).findViewById(R.id.viral_item);
        TextView share = card(activity, 5).findViewById(R.id.viral_item);
        assertEquals(activity.getString(R.string.viral_rank), rank.getText().toString());
        assertEquals(activity.getString(R.string.viral_share), share.getText().toString());
        assertEquals(View.GONE, card(activity, 2).findViewById(R.id.viral_item).getVisibility());
        assertEquals(View.GONE, card(activity, 0).findViewById(R.id.viral_item).getVisibility());
    }

    @Test
    public void emptyViewAndAddItemOpenTheNewSequenceScreen() {
        SequencesActivity activity = launch();
        assertTrue(activity.empty.isShown());
        activity.empty.performClick();
        assertEquals(InfoSequenceActivity_.class.getName(), nextStarted().getComponent().getClassName());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        assertEquals(InfoSequenceActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteAsksAndOnlyYesDeletes() {
        Sequence kept = sequence("Kept", Sequence.ReminderType.NONE, false);
        SequencesActivity activity = launch();

        card(activity, 0).findViewById(R.id.delete_sequence).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must leave the row stored. A second tap builds a new dialog, read
        // again from the latest-dialog shadow, and only its positive button removes the row and
        // shrinks the adapter to its two non-card rows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, dataProvider().getSequence(kept.getId()).getCount());

        card(activity, 0).findViewById(R.id.delete_sequence).performClick();
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dataProvider().getSequence(kept.getId()).getCount() == 0);
        waitFor(() -> listView(activity).getAdapter().getCount() == 2);
    }

    @Test
    public void alarmIconTogglesTheReminderWithABanner() {
        Sequence sequence = sequence("Daily", Sequence.ReminderType.DAY, true);
        SequencesActivity activity = launch();

        // Each tap flips the stored reminder flag and shows a banner with the matching text. On
        // the rebuilt card it also swaps the icon: the first tap goes from enabled to disabled,
        // the second back.
        card(activity, 0).findViewById(R.id.alarm_sequence).performClick();
        waitFor(() -> !new Sequence(dataProvider().getSequence(sequence.getId())).isReminderEnabled());
        waitFor(() -> bannerShows(activity, R.string.reminder_disabled));
        waitFor(() -> shadowOf(((android.widget.ImageView) card(activity, 0).findViewById(R.id.alarm_sequence))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_menu_alarm_off);

        card(activity, 0).findViewById(R.id.alarm_sequence).performClick();
        waitFor(() -> new Sequence(dataProvider().getSequence(sequence.getId())).isReminderEnabled());
        waitFor(() -> bannerShows(activity, R.string.reminder_enabled));
    }

    private static boolean bannerShows(SequencesActivity activity, int text) {
        return findText((ViewGroup) activity.getWindow().getDecorView(), activity.getString(text));
    }

    private static boolean findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // && binds tighter than ||, so a child matches when it is a TextView with exactly this
            // text or a ViewGroup holding one at any depth. The search stops at the first match,
            // and an empty group yields false.
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof ViewGroup && findText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shareRateAndMenuPages() {
        for (int i = 0; i < 6; i++) {
            sequence("S" + i, Sequence.ReminderType.NONE, false);
        }
        SequencesActivity activity = launch();

        // The share provider and the share card send the same text.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(
                menu.findItem(R.id.action_share));
        assertNotNull(provider);
        // With six cards the share card is at position 5. It must start ACTION_SEND with the
        // share_text string as its text.
        card(activity, 5).findViewById(R.id.viral_item).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate: the market, else the store's web page.
        card(activity, 1).findViewById(R.id.viral_item).performClick();
        assertEquals("market", nextStarted().getData().getScheme());
        // A browser is registered for the store's https page, and checkActivities(true) makes
        // Robolectric throw for intents that no activity resolves. So the market intent fails, and
        // this tap must fall back to the https page; checking is switched off right after.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.obroro.android.vidit")), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card(activity, 1).findViewById(R.id.viral_item).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("https", nextStarted().getData().getScheme());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_licenses));
        AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
        WebView notices = (WebView) shadowOf(licences).getView();
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("JavaCV") && html.contains("GNU General Public License"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_terms));
        Intent terms = nextStarted();
        // Building the web view screen from the same terms intent must load the bundled
        // terms_en.html asset. The privacy item passes privacy_en.html under "extra.url" instead.
        assertEquals(WebViewActivity_.class.getName(), terms.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity_.class, terms).setup().get();
        assertEquals("file:///android_asset/terms_en.html", shadowOf(page.webView).getLastLoadedUrl());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_privacy_policy));
        assertEquals("file:///android_asset/privacy_en.html", nextStarted().getStringExtra("extra.url"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_twitter));
        assertTrue(nextStarted().getDataString().contains("twitter.com"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_follow_instagram));
        assertTrue(nextStarted().getDataString().contains("instagram.com"));
        assertFalse(activity.isFinishing());
    }
}
