package com.talronex.music.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talronex.music.R;

/**
 * A ListView whose rows are dragged to a new place: touching a row's drag handle (R.id.drag)
 * picks it up; while the finger moves, the row is moved through the adapter's
 * DropListener each time it passes another row.
 */
public class DragSortListView extends ListView {

	/** Implemented by adapters that can move a row. */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mDragPos = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mDropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
	}

	private void startDrag(int position) {
		if (mDropListener != null && position != INVALID_POSITION) {
			mDragPos = position;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && onHandle(position, ev)) {
				startDrag(position);
				return true;
			}
		}
		return mDragPos != INVALID_POSITION || super.onInterceptTouchEvent(ev);
	}

	private boolean onHandle(int position, MotionEvent ev) {
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(R.id.drag);
		return handle != null && ev.getX() >= row.getLeft() + handle.getLeft()
				&& ev.getX() < row.getLeft() + handle.getRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to != INVALID_POSITION && to != mDragPos) {
				mDropListener.drop(mDragPos, to);
				mDragPos = to;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragPos = INVALID_POSITION;
			break;
		}
		return true;
	}
}
