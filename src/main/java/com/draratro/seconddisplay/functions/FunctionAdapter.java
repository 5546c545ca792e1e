/*
 * Feeds a FunctionList to a list or grid view, filling each row's title and icon from the function
 * at that position. Rows are inflated from the given layout and reused through a ViewHolder kept
 * in the view tag. The optional listener sees each row once, right after it is inflated.
 */
package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

class FunctionAdapter extends BaseAdapter {

    public interface ViewInflateListener {
        void onInflateView(View view);
    }

    private final LayoutInflater mInflater;
    private final FunctionList mFunctionList;
    private final int mLayoutResId;
    private final ViewInflateListener mInflateListener;

    FunctionAdapter(Context context,
            FunctionList functions, int layoutResId,
            ViewInflateListener inflateListener) {
        mInflater = LayoutInflater.from(context);
        mFunctionList = functions;
        mLayoutResId = layoutResId;
        mInflateListener = inflateListener;
    }

    @Override
    public int getCount() {
        return mFunctionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFunctionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a function's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout must contain function_item_title and function_item_icon; otherwise the
            // holder's views are null and binding fails.
            convertView = mInflater.inflate(mLayoutResId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.function_item_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.function_item_icon);
            convertView.setTag(holder);
            if (mInflateListener != null) {
                // Called only for newly inflated views, not recycled ones, so any setup done here
                // persists through reuse.
                mInflateListener.onInflateView(convertView);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(mFunctionList.get(position).getTitle());
        holder.iconView.setImageDrawable(mFunctionList.get(position).getIcon());
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
