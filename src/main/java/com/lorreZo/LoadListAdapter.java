/*
 * Turns the sorted list of bracket file names into ListView rows, each a centred, padded
 * white-text label on a rounded gray background.
 */
package com.lorreZo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class LoadListAdapter extends BaseAdapter {
	private Context context;
	private List<String> loadList;

	public LoadListAdapter(Context context, List<String> loadList) {
		this.context = context;
		this.loadList = loadList;
	}

	public int getCount() {
		// The count follows the list handed in, so showing a new list needs a new adapter, as
		// populateList does.
		return loadList.size();
	}

	public long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as the id.
		return position;
	}

	public Object getItem(int position) {
		return loadList.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String entry = loadList.get(position);
		// convertView is never reused; each call builds a fresh TextView.
		TextView loadListView = new TextView(context);
		loadListView.setText(entry);
		loadListView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gray_rounded));
		loadListView.setPadding(10, 10, 10, 10);
		loadListView.setTextSize(20);
		loadListView.setTextColor(context.getResources().getColor(R.color.white));
		loadListView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		return loadListView;
	}
}
