/*
 * Lists all sequences from one cursor loader in a ListView that has non-selectable header and
 * footer views and a swing-in animation on items. The fragment is the adapter's
 * OnSequencesItemActionListener and relays each action to the listener the host sets, dropping it
 * when none is set. The first load builds the adapter and its animation wrapper, later loads swap
 * cursors, and refresh forces a reload.
 */
package com.obroro.android.vidit.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.adapter.SequencesCursorAdapter;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.loader.SequencesCursorLoader;
import com.obroro.android.vidit.model.OnSequencesItemActionListener;

@EFragment
public class SequencesFragment extends ListFragment implements
		OnSequencesItemActionListener, LoaderManager.LoaderCallbacks<Cursor> {

	@Bean
	DbDataProvider dataProvider;

	private SequencesCursorAdapter adapter;
	private Loader<Cursor> cursorLoader;
	private static final int URL_LOADER = 0;

	private OnSequencesItemActionListener actionListener;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to the container, since the fragment manager adds the returned view itself.
		return inflater.inflate(R.layout.fragment_sequences, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ListView listView = getListView();
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.sequences_header, listView, false);
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.sequences_footer, listView, false);
		// Passing false makes the header and footer unselectable, so they never act as list items.
		// They are added here, before onLoadFinished sets the adapter, which older ListView
		// versions require.
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		// Kept so that refresh can tell this loader its content changed.
		cursorLoader = getLoaderManager().initLoader(URL_LOADER, null, this);
	}

	/**
	 * Each action method passes the call on unchanged when a listener is set.
	 */
	@Override
	public void onAddNewImage(long sequenceId) {
		if (actionListener != null) {
			actionListener.onAddNewImage(sequenceId);
		}
	}

	@Override
	public void onRemove(long sequenceId) {
		if (actionListener != null) {
			actionListener.onRemove(sequenceId);
		}
	}

	@Override
	public void onSelect(long sequenceId) {
		if (actionListener != null) {
			actionListener.onSelect(sequenceId);
		}
	}

	@Override
	public void onAlarm(long sequenceId) {
		if (actionListener != null) {
			actionListener.onAlarm(sequenceId);
		}
	}

	@Override
	public void onViralShare() {
		if (actionListener != null) {
			actionListener.onViralShare();
		}
	}

	@Override
	public void onViralRank() {
		if (actionListener != null) {
			actionListener.onViralRank();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		SequencesCursorLoader cursorLoader = null;
		switch (id) {
		case URL_LOADER:
			cursorLoader = new SequencesCursorLoader(getActivity(), dataProvider);
			break;
		default:
			cursorLoader = null;
			break;
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (adapter == null) {
			// The fragment registers itself with the adapter, so item actions reach the host
			// through the methods above.
			adapter = new SequencesCursorAdapter(getActivity(), data);
			adapter.setOnSequencesItemActionListener(this);
			SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
			// Items animate in from the bottom, starting after a 300 ms delay, and the wrapper is
			// given the list it animates over.
			animationAdapter.setInitialDelayMillis(300);
			animationAdapter.setAbsListView(getListView());
			setListAdapter(animationAdapter);
		} else {
			adapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	/**
	 * Makes the loader reload and hand a fresh cursor to onLoadFinished; it relies on
	 * onActivityCreated having set cursorLoader.
	 */
	public void refresh() {
		cursorLoader.onContentChanged();
	}
	
	public void setOnSequencesItemActionListener(OnSequencesItemActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
