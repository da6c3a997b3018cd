/*
 * Shows a list of CommentItem rows, each with the comment text and a line giving its author and
 * its time, converted from UTC to the device's zone.
 */
package com.tcs.tcsinsights.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.model.CommentItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CommentAdapter extends BaseAdapter {

	List<CommentItem> list;
	Context mContext;

	public CommentAdapter(Context context, List<CommentItem> commentList) {
		try {
			mContext = context;
			list = commentList;
		} catch (Exception e) {

			return;
		}
	}

	@Override
	public int getCount() {
		try {
			return list.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try {
			// Returns the position, not the CommentItem; the item itself is set as the row view's
			// tag.
			return position;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.comment_row, null);
			}
			CommentItem item = list.get(position);

			TextView tvComment = (TextView) convertView
					.findViewById(R.id.tvComment);
			tvComment.setText(item.getComment());

			// The stored time has a T between date and time; a space lets the pattern below read
			// it as UTC. parse reads from the start and ignores trailing text, so fractional
			// seconds are dropped.
			String commentDate = item.getCommentDate().replace("T", " ");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date myDate = simpleDateFormat.parse(commentDate);

			SimpleDateFormat msimpleDateFormat = new SimpleDateFormat(
					"MMM dd,yyyy hh:mm:ss a");
			// With no zone set, this formatter uses the device default, turning UTC into local
			// time; a parse failure skips this and leaves the date line as it was.
			String localTime = msimpleDateFormat.format(myDate);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			tvDate.setText("Commented on: " + localTime + " By "
					+ item.getCommentedBy());

			convertView.setTag(item);

		} catch (Exception e) {

		}
		return convertView;
	}
}
