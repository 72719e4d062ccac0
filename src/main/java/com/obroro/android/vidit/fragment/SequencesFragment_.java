package com.obroro.android.vidit.fragment;

import android.os.Bundle;

import com.obroro.android.vidit.data.DbDataProvider_;

/**
 * Injects the provider bean before SequencesFragment.onCreate, so the loader can use it.
 */
public final class SequencesFragment_
    extends SequencesFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        dataProvider = DbDataProvider_.getInstance_(getActivity());
    }

}
