/*
 * Maps list positions to cursor rows through a permutation that the constructor fills once from
 * the cursor. The track ids are kept in a parallel list. drop reorders both lists the same way, so
 * a position always names both a cursor row and its id. getItem, getItemId and getView turn each
 * position into the cursor row before handing it to SimpleCursorAdapter.
 */
package com.talronex.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.talronex.music.dragsortlist.DragSortListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Rows of a favourite cursor shown in a dragged order: row i shows cursor row mOrder.get(i), and
 * the drag model holds the track ids in that order.
 */
public class DragListAdapter extends SimpleCursorAdapter implements DragSortListView.DropListener {

	private final ArrayList<Integer> mOrder = new ArrayList<Integer>();
	private final LinkedList<String> mDragModel = new LinkedList<String>();

	public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		int column = c.getColumnIndex("track_id");
		// moveToPosition returns false past the last row, which ends the loop; an empty cursor
		// leaves both lists empty.
		for (int i = 0; c.moveToPosition(i); i++) {
			mOrder.add(i);
			mDragModel.add(c.getString(column));
		}
	}

	/**
	 * The live list is returned, not a copy, so it reflects every later drop.
	 */
	public LinkedList<String> getDragModel() {
		return mDragModel;
	}

	@Override
	public void drop(int from, int to) {
		// Removing first and then inserting moves one entry: dragging 0 to 2 in [a,b,c] takes out
		// a, leaving [b,c], then inserts at 2, giving [b,c,a].
		mOrder.add(to, mOrder.remove(from));
		// The same move on the id list keeps it aligned with mOrder entry for entry.
		mDragModel.add(to, mDragModel.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(mOrder.get(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mOrder.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(mOrder.get(position), convertView, parent);
	}
}
