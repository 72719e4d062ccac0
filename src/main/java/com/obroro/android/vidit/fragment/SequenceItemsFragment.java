/*
 * Shows the images and videos of one sequence in two grids, with the videos in a sliding-up panel
 * whose two arrows turn as the panel moves. Two loaders share one callbacks class, which builds a
 * cursor loader for the current sequence id and passes each finished cursor to that grid's
 * adapter. The adapter is created on the first load and has its cursor swapped on later loads.
 * Item clicks go out through OnItemActionListener with the item's uri, and long clicks on images
 * start a contextual action mode whose remove action hands the selected ids to
 * RemoveSequenceItemsTask. The host sets the sequence and listeners, calls refreshListsData after
 * data changes, and sends back presses through userBack.
 */
package com.obroro.android.vidit.fragment;

import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.adapter.SequenceImageItemCursorAdapter;
import com.obroro.android.vidit.adapter.SequenceVideoItemCursorAdapter;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.loader.SequenceImageCursorLoader;
import com.obroro.android.vidit.loader.SequenceItemCursorLoader;
import com.obroro.android.vidit.loader.SequenceVideoCursorLoader;
import com.obroro.android.vidit.model.Sequence;
import com.obroro.android.vidit.task.RemoveSequenceItemsTask;

import java.util.List;

@EFragment(R.layout.fragment_sequence_items)
public class SequenceItemsFragment extends Fragment {
	
	@ViewById(R.id.sliding_layout)
	SlidingUpPanelLayout slidingLayout;
	@ViewById(R.id.arrow_left)
	ImageView arrowLeft;
	@ViewById(R.id.arrow_right)
	ImageView arrowRight;
	@ViewById(R.id.sequence_name)
	TextView sequenceTextView;
	@ViewById(R.id.sliding_handle)
	TextView drawerHandle;
	@ViewById(R.id.sequence_grid)
	GridView imagesGridView;
	@ViewById(R.id.sliding_content)
	GridView videoGridView;

	/**
	 * Loader ids within this fragment's LoaderManager; onCreateLoader switches on them, so the two
	 * values must stay distinct.
	 */
	private static final int IMAGES_LOADER = 0;
	private static final int VIDEOS_LOADER = 10;

	private SequenceImageItemCursorAdapter imagesAdapter;
	private SequenceVideoItemCursorAdapter videosAdapter;
	/**
	 * Null until onActivityCreated; setSequence uses this to tell whether the loaders exist yet,
	 * and refreshListsData uses both to force reloads.
	 */
	private Loader<Cursor> imagesCursorLoader;
	private Loader<Cursor> videosCursorLoader;

	@Bean
	DbDataProvider dataProvider;

	private Sequence sequence;
	/**
	 * Non-null only while the image-selection action bar is showing; while it is set, a plain
	 * image click toggles selection instead of opening the image.
	 */
	private ActionMode actionMode;

	private OnItemActionListener actionListener;
	private OnItemNumberListener numberListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses a loader already registered under the id, as after a configuration
		// change, and otherwise creates one through onCreateLoader, which reads the sequence field
		// at that moment.
		imagesCursorLoader = getLoaderManager().initLoader(IMAGES_LOADER, null,
				new SequenceItemLoaderCallbacks());
		videosCursorLoader = getLoaderManager().initLoader(VIDEOS_LOADER, null,
				new SequenceItemLoaderCallbacks());
	}

	@AfterViews
	void initViews() {
		// Runs after the injected views are bound, so the grids and panel are non-null here.
		imagesGridView.setOnItemClickListener(imagesItemClickListener);
		imagesGridView.setOnItemLongClickListener(imagesItemLongClickListener);
		videoGridView.setOnItemClickListener(videosItemClickListener);
		slidingLayout
				.setPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
					@Override
					public void onPanelSlide(View panel, float slideOffset) {
						super.onPanelSlide(panel, slideOffset);
						rotateVideosArrows(slideOffset);
					}
				});
	}

	/**
	 * Each arrow is turned about its own centre by 180 * (1 - offset) degrees, in opposite
	 * directions. For example, an offset of 0 gives 180 and -180, an offset of 0.5 gives 90 and
	 * -90, and an offset of 1 leaves both unrotated.
	 */
	private void rotateVideosArrows(float slideOffset) {
		Matrix matrixLeft = new Matrix();
		matrixLeft.postRotate(180 * (1 - slideOffset), arrowLeft.getWidth() / 2,
				arrowLeft.getHeight() / 2);
		// setImageMatrix only takes effect with the MATRIX scale type; other scale types compute
		// their own matrix.
		arrowLeft.setScaleType(ImageView.ScaleType.MATRIX);
		arrowLeft.setImageMatrix(matrixLeft);

		Matrix matrixRight = new Matrix();
		matrixRight.postRotate(-180 * (1 - slideOffset), arrowRight.getWidth() / 2,
				arrowRight.getHeight() / 2);
		arrowRight.setScaleType(ImageView.ScaleType.MATRIX);
		arrowRight.setImageMatrix(matrixRight);
	}

	/**
	 * If this runs before onActivityCreated, the loader fields are still null and nothing reloads.
	 * The loaders then read this field when they are created; once they exist, they are created
	 * anew, as each keeps the sequence id it was made with.
	 */
	public void setSequence(Sequence sequence) {
		this.sequence = sequence;
		// Both loader fields are set together in onActivityCreated, so a non-null images loader
		// means the videos loader exists too.
		if (imagesCursorLoader != null) {
			imagesCursorLoader = getLoaderManager().restartLoader(IMAGES_LOADER, null, new SequenceItemLoaderCallbacks());
			videosCursorLoader = getLoaderManager().restartLoader(VIDEOS_LOADER, null, new SequenceItemLoaderCallbacks());
		}
	}

	/**
	 * onContentChanged makes a started loader reload and deliver a fresh cursor to onLoadFinished;
	 * the null checks make this a no-op before onActivityCreated.
	 */
	public void refreshListsData() {
		if (imagesCursorLoader != null) {
			imagesCursorLoader.onContentChanged();
		}
		if (videosCursorLoader != null) {
			videosCursorLoader.onContentChanged();
		}
	}

	public class SequenceItemLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			SequenceItemCursorLoader cursorLoader = null;
			// With no sequence set, -1 is passed to the loaders as the id.
			long sequenceId = sequence != null ? sequence.getId() : -1;
			switch (id) {
			case IMAGES_LOADER:
				cursorLoader = new SequenceImageCursorLoader(getActivity(),
						dataProvider, sequenceId);
				break;
			case VIDEOS_LOADER:
				cursorLoader = new SequenceVideoCursorLoader(getActivity(),
						dataProvider, sequenceId);
				break;
			// Any id other than the two loader constants yields no loader.
			default:
				cursorLoader = null;
				break;
			}
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Loaders are told apart by class rather than by id. Only the images branch reports
			// its row count to numberListener, once on every load.
			if (loader instanceof SequenceImageCursorLoader) {
				// The first cursor creates the adapter and attaches it to the grid; later cursors
				// replace the old one in place through swapCursor.
				if (imagesAdapter == null) {
					imagesAdapter = new SequenceImageItemCursorAdapter(getActivity(),
							data);
					imagesGridView.setAdapter(imagesAdapter);
				} else {
					imagesAdapter.swapCursor(data);
				}
				if (numberListener != null) {
					numberListener.onNumberOfItemsChange(data.getCount());
				}
			} else if (loader instanceof SequenceVideoCursorLoader) {
				if (videosAdapter == null) {
					videosAdapter = new SequenceVideoItemCursorAdapter(getActivity(),
							data);
					videoGridView.setAdapter(videosAdapter);
				} else {
					videosAdapter.swapCursor(data);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The loader's cursor is about to become unavailable, so each adapter drops it by
			// swapping in null.
			if (loader instanceof SequenceImageCursorLoader) {
				imagesAdapter.swapCursor(null);
			} else if (loader instanceof SequenceVideoCursorLoader) {
				videosAdapter.swapCursor(null);
			}
		}
	}

	private AdapterView.OnItemClickListener imagesItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, View view, int position,
				long id) {
			// The holder comes from the tag on the cell view; a missing holder or uri makes the
			// click do nothing.
			SequenceImageItemCursorAdapter.SequenceImageHolder holder = (SequenceImageItemCursorAdapter.SequenceImageHolder) view
					.getTag();
			// In action mode a tap toggles selection, the same as a long click does.
			if (actionMode != null) {
				onListItemSelect(position);
			} else if (holder != null && holder.uri != null
					&& actionListener != null) {
				actionListener.onImageClick(holder.uri);
			}
		}
	};

	private AdapterView.OnItemClickListener videosItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, View view, int position,
				long id) {
			SequenceVideoItemCursorAdapter.SequenceVideoHolder holder = (SequenceVideoItemCursorAdapter.SequenceVideoHolder) view
					.getTag();
			// Video cells have no selection mode; a click only forwards the uri when a listener is
			// set.
			if (holder != null && holder.uri != null && actionListener != null) {
				actionListener.onVideoCLick(holder.uri);
			}
		}
	};

	private AdapterView.OnItemLongClickListener imagesItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> listView, View view,
				int position, long id) {
			// Always toggles selection; returning true consumes the event so no ordinary click
			// follows.
			onListItemSelect(position);
			return true;
		}
	};

	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater()
					.inflate(R.menu.sequence_item_contextual, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Here you can perform updates to the CAB due to
			// an invalidate() request
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Respond to clicks on the actions in the CAB
			boolean result = false;
			switch (item.getItemId()) {
			case R.id.action_remove_sequence_images:
				// The selected ids are read here before mode.finish runs onDestroyActionMode,
				// which clears the selection; swapping these two steps would remove nothing.
				removeSelectedImages();
				mode.finish(); // Action picked, so close the CAB
				result = true;
				break;
			default:
				break;
			}
			return result;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The CAB is removed, so the selected items are deselected
			imagesAdapter.removeSelection();
			// Cleared so that the next selection starts a new action mode.
			actionMode = null;
		}
	};

	/**
	 * The action mode starts when the selected count goes from 0 to 1 and finishes when it drops
	 * back to 0. Finishing clears actionMode through onDestroyActionMode. The host activity must
	 * be an ActionBarActivity for the cast to hold.
	 */
	private void onListItemSelect(int position) {
		imagesAdapter.toggleSelection(position);
		boolean hasCheckedItems = imagesAdapter.getSelectedCount() > 0;

		if (hasCheckedItems && actionMode == null)
			// there are some selected items, start the actionMode
			actionMode = ((ActionBarActivity) getActivity())
					.startSupportActionMode(actionModeCallback);
		else if (!hasCheckedItems && actionMode != null)
			// there no selected items, finish the actionMode
			actionMode.finish();
	}

	void removeSelectedImages() {
		List<Long> ids = imagesAdapter.getSelectedIds();
		// The task gets the id of the sequence shown now and the adapter's selected image ids.
		new RemoveSequenceItemsTask(getActivity(), dataProvider,
				sequence.getId(), ids).execute();
	}

	/**
	 * Returns true when it consumed the back press by collapsing the expanded video panel, and
	 * false to let the host handle it.
	 */
	public boolean userBack() {
		boolean exit = false;
		if (slidingLayout.isExpanded()) {
			slidingLayout.collapsePane();
			exit = true;
		}
		return exit;
	}

	public void setOnItemActionListener(OnItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setOnItemNumberListener(OnItemNumberListener numberListener) {
		this.numberListener = numberListener;
	}
	
	public int getImages(){
		// Rows in the current images cursor, or 0 before the first images load.
		return imagesAdapter != null ? imagesAdapter.getCount() : 0; 
	}

	public interface OnItemActionListener {
		void onImageClick(Uri uri);

		void onVideoCLick(Uri uri);
	}

	public interface OnItemNumberListener {
		void onNumberOfItemsChange(int numberOfItems);
	}
}
