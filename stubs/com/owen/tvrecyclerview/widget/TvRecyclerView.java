// Stand-in for TvRecyclerView (not served here): only the members this app calls.
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for the D-pad: its OnItemListener hears when a row gains or loses focus and when
 * a focused row is clicked with the centre or enter key.
 */
public class TvRecyclerView extends RecyclerView {
    public interface OnItemListener {
        void onItemPreSelected(TvRecyclerView parent, View itemView, int position);

        void onItemSelected(TvRecyclerView parent, View itemView, int position);

        void onItemClick(TvRecyclerView parent, View itemView, int position);
    }

    private OnItemListener mOnItemListener;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // rows change in place, so a focused row keeps its focus when it is redrawn
        setItemAnimator(null);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setFocusable(true);
                view.setOnFocusChangeListener((v, hasFocus) -> {
                    if (mOnItemListener == null) {
                        return;
                    }
                    if (hasFocus) {
                        mOnItemListener.onItemSelected(TvRecyclerView.this, v, getChildAdapterPosition(v));
                    } else {
                        mOnItemListener.onItemPreSelected(TvRecyclerView.this, v, getChildAdapterPosition(v));
                    }
                });
                view.setOnKeyListener((v, keyCode, event) -> {
                    if (mOnItemListener != null && event.getAction() == KeyEvent.ACTION_UP
                            && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        mOnItemListener.onItemClick(TvRecyclerView.this, v, getChildAdapterPosition(v));
                    }
                    return false;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }
}
