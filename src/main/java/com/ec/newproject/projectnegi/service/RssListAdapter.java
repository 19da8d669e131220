package com.ec.newproject.projectnegi.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each Item of the given list as a row with its title and artist. The adapter works on that
 * very list, so add() and remove() on either side are seen by both.
 */
public class RssListAdapter extends ArrayAdapter<Item> {
	private final LayoutInflater mInflater;

	public RssListAdapter(Context context, ArrayList<Item> objects) {
		super(context, android.R.layout.simple_list_item_2, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Item item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView) view.findViewById(android.R.id.text2)).setText(item.getArtist());
		return view;
	}
}
