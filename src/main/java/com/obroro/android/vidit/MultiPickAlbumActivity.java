/*
 * Album screen of the multi-photo picker. When its views are bound, it queries the media store
 * into one entry per bucket. Tapping an entry opens the photo screen for that album, passing along
 * any paths already picked there. Each returned pick replaces that album's entry in the picked map
 * and marks the album selected or not. Done flattens the map into one path array returned as the
 * result, while Cancel finishes with no result set.
 */
package com.obroro.android.vidit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.adapter.MultiPickGalleryAdapter;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.multipick.PickAlbum;
import com.obroro.android.vidit.multipick.PickPhoto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's photo albums; a tapped album opens its photos to pick from. Done returns the
 * photos picked in every album.
 */
@EActivity(R.layout.multi_gallery_photos)
public class MultiPickAlbumActivity extends BaseActivity {

	private static final int REQUEST_PHOTOS = 1;

	@ViewById(R.id.gridGallery)
	GridView gridGallery;

	MultiPickGalleryAdapter adapter;
	private ArrayList<PickPhoto> albums;
	/**
	 * Picked paths by album id.
	 */
	private Map<Integer, String[]> picked = new LinkedHashMap<Integer, String[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCancelDoneActionBar(R.layout.ab_multi_done_cancel_ok, R.id.actionbar_done, R.id.actionbar_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDone();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@AfterViews
	void initAfterViews() {
		adapter = new MultiPickGalleryAdapter(getApplicationContext());
		adapter.setMultiplePick(true);
		// The same albums list backs both the adapter and the click handler, so a grid position
		// maps straight to an album entry.
		albums = getAlbums();
		adapter.addAll(albums);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PickAlbum album = (PickAlbum) albums.get(position);
				Bundle extras = new Bundle();
				extras.putInt(IntentConstants.EXTRA_ALBUM_ID, album.id);
				// Earlier picks for this album go along with the request; for an album never
				// opened this is null.
				extras.putStringArray(IntentConstants.EXTRA_PATHS, picked.get(album.id));
				startInternalActivityForResult(MultiPickPhotoActivity_.class, extras, REQUEST_PHOTOS,
						R.anim.slide_in_from_bottom, R.anim.scale_back);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK && data != null) {
			// A missing album id reads as 0.
			int albumId = data.getIntExtra(IntentConstants.EXTRA_ALBUM_ID, 0);
			String[] paths = data.getStringArrayExtra(IntentConstants.EXTRA_PATHS);
			// The returned array replaces, rather than merges with, what was picked before for
			// this album. An empty or null array clears the album's check mark.
			picked.put(albumId, paths);
			for (PickPhoto album : albums) {
				if (((PickAlbum) album).id == albumId) {
					album.isSeleted = paths != null && paths.length > 0;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void onDone() {
		List<String> allPath = new ArrayList<String>();
		// The LinkedHashMap keeps albums in the order their picks first came back. For example,
		// picks {a, b} in album 7 and then {c} in album 3 give [a, b, c].
		for (String[] paths : picked.values()) {
			if (paths != null) {
				allPath.addAll(Arrays.asList(paths));
			}
		}
		setResult(RESULT_OK, new Intent().putExtra(IntentConstants.EXTRA_PATHS, allPath.toArray(new String[allPath.size()])));
		finish();
	}

	/**
	 * One album per bucket, its newest photo as the cover.
	 */
	private ArrayList<PickPhoto> getAlbums() {
		final String[] columns = { MediaStore.Images.ImageColumns.BUCKET_ID,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		// Sorting by DATE_MODIFIED descending is what makes the first row of each bucket its
		// newest one.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		Map<Integer, PickAlbum> byId = new LinkedHashMap<Integer, PickAlbum>();
		// A null cursor yields an empty album list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				// Later rows of a bucket already seen are skipped, so each album keeps the name
				// and path of its first, newest row.
				if (!byId.containsKey(id)) {
					PickAlbum album = new PickAlbum();
					album.id = id;
					album.name = cursor.getString(1);
					album.sdcardPath = cursor.getString(2);
					byId.put(id, album);
				}
			}
			cursor.close();
		}
		return new ArrayList<PickPhoto>(byId.values());
	}
}
