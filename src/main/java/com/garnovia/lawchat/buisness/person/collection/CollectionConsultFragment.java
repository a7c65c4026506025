/*
 * Supplies the consult tab of the collection screen by inflating its layout only; it loads no
 * data.
 */
package com.garnovia.lawchat.buisness.person.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;

public class CollectionConsultFragment extends BaseFragment {



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_collection_consult, container,false);
	}

}
