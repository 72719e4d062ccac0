/*
 * Shows the list of sequences and acts on the actions its rows report: adding images, deleting,
 * toggling alarms, opening a sequence, and promo rank or share taps. Broadcasts about added,
 * deleted or updated sequences and images make the embedded SequencesFragment refresh. The
 * receiver is registered in onCreate and unregistered in onDestroy, so the two must stay paired.
 * Images come through the GetImagesActivity callbacks, with takePhotoSequenceId linking each image
 * request to its sequence. A launch intent that carries a sequence id is forwarded straight to
 * SequenceItemsActivity_.
 */
package com.obroro.android.vidit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.fragment.SequencesFragment;
import com.obroro.android.vidit.model.OnSequencesItemActionListener;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.task.RemoveSequenceTask;
import com.obroro.android.vidit.task.UpdateAlarmEnabledSequenceTask;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.GnuGplLicense;

import java.util.List;

@EActivity(R.layout.activity_sequences)
public class SequencesActivity extends GetImagesActivity implements OnSequencesItemActionListener {

    @ViewById(android.R.id.empty)
    View empty;

    @ViewById(R.id.googleads)
    AdView adView;

    @Bean
    DbDataProvider dataProvider;

    /**
     * Assigned only in initSequencesFragment; until then it is null, which is why the receiver
     * checks it.
     */
    SequencesFragment sequencesFragment;

    /**
     * Set by onAddNewImage before requesting an image, and returned by getSequenceId so the image
     * flow knows which sequence the request belongs to.
     */
    private long takePhotoSequenceId;

    /**
     * Refreshes the sequences list when sequences or their images change.
     */
    private BroadcastReceiver refreshSequencesListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before the fragment is looked up is ignored instead of
            // causing a NullPointerException.
            if (sequencesFragment != null) {
                sequencesFragment.refresh();
            }
        }
    };

    private static final String TAG = SequencesActivity.class.getSimpleName();
    private ShareActionProvider shareActionProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; moving either call alone would leak the
        // receiver or unregister one that was never registered.
        registerReceivers();
        checkExtras(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can also carry a sequence id, so it goes through the same forwarding check
        // as the launch intent.
        checkExtras(intent);
        
    }

    private void checkExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // containsKey is checked first, so a missing id gives null rather than getLong's
            // default of 0.
            Long sequenceId = extras.containsKey(IntentConstants.EXTRA_SEQUENCE_ID) ? extras.getLong(IntentConstants.EXTRA_SEQUENCE_ID) : null;
            if (sequenceId != null) {
                // All extras are forwarded unchanged, so the target activity reads the same
                // EXTRA_SEQUENCE_ID.
                startInternalActivity(SequenceItemsActivity_.class, extras);
            }
        }
        // Replaces the stored intent with an empty one, so later getIntent() calls no longer see
        // the sequence id.
        setIntent(new Intent());
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call made in onCreate.
        unregisterReceiver(refreshSequencesListReceiver);
        // The ad view is stopped, emptied and destroyed before super.onDestroy(), so it releases
        // its resources while the activity still exists.
        if (adView != null) {
            adView.stopLoading();
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    @AfterViews
    void initSequencesFragment() {

        sequencesFragment = (SequencesFragment) getSupportFragmentManager().findFragmentById(R.id.fragments_sequences);
        // Row actions from the fragment come back to this activity through the
        // OnSequencesItemActionListener methods below.
        sequencesFragment.setOnSequencesItemActionListener(this);
        // The empty view acts as a shortcut to creating the first sequence and opens the same
        // screen as the add menu item.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInternalActivity(InfoSequenceActivity_.class, null, null, R.anim.activity_expand_from_top_r, R.anim.scale_back);

            }
        });

        if (adView != null) {
            adView.loadAd(new AdRequest());
        }
    }

    @Override
    public void onAddNewImage(long sequenceId) {
        takePhotoSequenceId = sequenceId;
        // The result arrives later in onCameraResult or onGalleryResult.
        requestImage();
    }

    @Override
    public void onRemove(long sequenceId) {
        removeSequence(sequenceId);
    }

    @Override
    public void onSelect(long sequenceId) {
        Bundle extras = new Bundle();
        extras.putLong(IntentConstants.EXTRA_SEQUENCE_ID, sequenceId);
        startInternalActivity(SequenceItemsActivity_.class, extras, null, R.anim.slide_in_from_bottom, R.anim.scale_back);
    }

    @Override
    public void onAlarm(long sequenceId) {
        updateAlarm(sequenceId);
    }

    @Override
    public void onViralShare() {
        Intent intent = getDefaultShareIntent();
        startExternalActivity(intent);
    }

    @Override
    public void onViralRank() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.obroro.android.vidit"));
        // If no app can handle the market URI, the intent is pointed at the store's web page and
        // started instead.
        if(!canStartExternalActivity(intent)){
            //if google play is not installed, open the app's Google Play web page
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obroro.android.vidit"));
            startExternalActivity(intent);
        }
    }

    @OptionsItem(R.id.action_add)
    void addSequenceSelected() {
        startInternalActivity(InfoSequenceActivity_.class, null, null, R.anim.activity_expand_from_top_r, R.anim.scale_back);
    }

    @OptionsItem(R.id.action_licenses)
    void openLicenses(){
        // The GPL license is registered before the dialog is built, so notices that refer to it
        // can be resolved.
        LicenseResolver.registerLicense(new GnuGplLicense());
        new LicensesDialog(this, R.raw.notices, false, true).show();
    }

    @OptionsItem(R.id.action_terms)
    void openTerms(){
        Bundle extras = new Bundle();
        extras.putString(IntentConstants.EXTRA_URL, "file:///android_asset/terms_en.html");
        startInternalActivity(WebViewActivity_.class, extras);
    }

    @OptionsItem(R.id.action_privacy_policy)
    void openPrivacy(){
        Bundle extras = new Bundle();
        extras.putString(IntentConstants.EXTRA_URL, "file:///android_asset/privacy_en.html");
        startInternalActivity(WebViewActivity_.class, extras);
    }

    @OptionsItem(R.id.action_follow_twitter)
    void followTwitter(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.twitter.com/exampleapp"));
        startExternalActivity(intent);
    }

    @OptionsItem(R.id.action_follow_instagram)
    void followInstagram(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://instagram.com/exampleapp"));
        startExternalActivity(intent);
    }

    /**
     * Register receivers.
     */
    private void registerReceivers() {

        // One receiver covers all five sequence and image change actions, and each one triggers
        // the same full refresh.
        IntentFilter intentFilter = new IntentFilter(IntentConstants.ACTION_SECUENCE_ADDED);
        intentFilter.addAction(IntentConstants.ACTION_SECUENCE_DELETED);
        intentFilter.addAction(IntentConstants.ACTION_SECUENCE_UPDATED);
        intentFilter.addAction(IntentConstants.ACTION_SECUENCE_IMAGE_ADDED);
        intentFilter.addAction(IntentConstants.ACTION_SECUENCE_IMAGE_DELETED);

        registerReceiver(refreshSequencesListReceiver, intentFilter);
    }



    private void removeSequence(final long sequenceId) {
        // Only the positive button has a listener, so deleting always goes through the
        // confirmation dialog.
        new AlertDialog.Builder(this).setMessage(R.string.question_delete_sequence)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                RemoveSequenceTask removeSequenceTask = new RemoveSequenceTask(getApplicationContext(), dataProvider, sequenceId);
                                removeSequenceTask.execute();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    private void updateAlarm(long sequenceId) {
        // The task receives the sequence id; the new alarm state is worked out inside it.
        UpdateAlarmEnabledSequenceTask updateAlarmEnabledSequenceTask = new UpdateAlarmEnabledSequenceTask(this, dataProvider, sequenceId);
        updateAlarmEnabledSequenceTask.execute();
    }

    @Override
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sequences, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The action-bar share menu and onViralShare both build their intent with
        // getDefaultShareIntent, so both share the same text.
        shareActionProvider.setShareIntent(getDefaultShareIntent());
        return super.onCreateOptionsMenu(menu);
    }


    private Intent getDefaultShareIntent() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        return sharingIntent;
    }

    @Override
    public void onCameraCancel() {
        
    }

    @Override
    public void onCameraResult(SequenceImage image) {
        // Uses the sequence id carried by the image rather than takePhotoSequenceId.
        saveOneSequenceImage(image.getSequenceId(), image);
        // Requests another camera image right after each result is saved.
        requestImageFromCamera();
    }

    @Override
    public void onGalleryResult(List<SequenceImage> images) {
        // A null or empty list saves nothing.
        if(images != null && !images.isEmpty()){
            // The whole batch is saved under the first image's sequence id.
            SequenceImage first = images.get(0);
            saveMultiSequenceImage(first.getSequenceId(), images);
        }
    }

    @Override
    public long getSequenceId() {
        return takePhotoSequenceId;
    }

    @Override
    public DataProvider getDataProvider() {
        return dataProvider;
    }
}
