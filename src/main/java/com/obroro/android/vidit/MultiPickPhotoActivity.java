package com.obroro.android.vidit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.adapter.MultiPickGalleryAdapter;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.multipick.PickPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@EActivity(R.layout.multi_gallery_photos)
public class MultiPickPhotoActivity extends BaseActivity {

	@ViewById(R.id.googleads)
	AdView adView;
	@ViewById(R.id.gridGallery)
	GridView gridGallery;

	private int albumId;
	Handler handler;
	MultiPickGalleryAdapter adapter;
	private List<String> albumPreSelecteds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCancelDoneActionBar(R.layout.ab_multi_done_cancel_ok, R.id.actionbar_done, R.id.actionbar_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAddPhotos();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Album id comes from the launching intent. It filters the media query by bucket and is
		// passed back unchanged in the result.
		albumId = getIntent().getExtras().getInt(IntentConstants.EXTRA_ALBUM_ID);
		final String[] paths = getIntent().getStringArrayExtra(IntentConstants.EXTRA_PATHS);
		if (paths != null) {
			albumPreSelecteds = new ArrayList<String>(Arrays.asList(paths));
		} else {
			albumPreSelecteds = new ArrayList<String>();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.stopLoading();
			adView.removeAllViews();
			adView.destroy();
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		if (isOverHoneycomb()) {
			overridePendingTransition(R.anim.scale_front, R.anim.slide_out_to_bottom);
		}
	}

	@AfterViews
	void initAfterViews() {
		handler = new Handler();
		adapter = new MultiPickGalleryAdapter(getApplicationContext());
		// The adapter starts in single-pick mode and switches to multiple pick just before the
		// photos are added.
		adapter.setMultiplePick(false);
		gridGallery.setOnItemClickListener(mItemMulClickListener);
		gridGallery.setAdapter(adapter);
		// Initiate an ad request.
		if (adView != null) {
			adView.loadAd(new AdRequest());
		}
		loadPhotos();
	}

	private void onAddPhotos() {
		final ArrayList<PickPhoto> selected = adapter.getSelected();
		final String[] allPath = new String[selected.size()];
		for (int i = 0; i < allPath.length; i++) {
			allPath[i] = "file://" + selected.get(i).sdcardPath;
		}
		Intent data = new Intent().putExtra(IntentConstants.EXTRA_PATHS, allPath);
		data.putExtra(IntentConstants.EXTRA_ALBUM_ID, albumId);
		setResult(RESULT_OK, data);
		finish();
	}

	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			adapter.changeSelection(v, position);
		}
	};

	private ArrayList<PickPhoto> getPhotoGallery() {
		final ArrayList<PickPhoto> galleryList = new ArrayList<PickPhoto>();
		Cursor cursor = null;
		try {
			final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			final String select = MediaStore.Images.ImageColumns.BUCKET_ID + "=" + albumId;
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, select, null,
					MediaStore.Images.Media.DATE_MODIFIED);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					final PickPhoto photoItem = new PickPhoto();
					final int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					photoItem.sdcardPath = cursor.getString(dataColumnIndex);
					if (albumPreSelecteds.contains("file://" + photoItem.sdcardPath)) {
						photoItem.isSeleted = true;
					}
					galleryList.add(photoItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Collections.reverse(galleryList);
		return galleryList;
	}

	private void loadPhotos() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				final Looper looper = Looper.myLooper();
				// The handler was created on the main thread in initAfterViews, so this runnable,
				// including the query, runs there. It then ends this thread's loop.
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.setMultiplePick(true);
						adapter.addAll(getPhotoGallery());
						looper.quit();
					}
				});
				Looper.loop();
			}
		}.start();
	}
}
