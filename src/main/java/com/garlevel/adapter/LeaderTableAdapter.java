/*
 * Adapts a list of Leader objects to leader_item cells, each showing a name and a picture loaded
 * through FinalBitmapTools.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.domain.Leader;
import com.garlevel.hljshb.R;
import com.garlevel.tools.FinalBitmapTools;

import java.util.List;

/**
 * 领导出席表格：每格一张头像和姓名
 */
public class LeaderTableAdapter extends BaseAdapter {
	private List<Leader> leaders;
	/**
	 * Supplied by the caller rather than created from the context.
	 */
	private LayoutInflater inflater;
	private FinalBitmapTools bitmapTools;

	public LeaderTableAdapter(List<Leader> leaders, Context context, LayoutInflater inflater) {
		this.leaders = leaders;
		this.inflater = inflater;
		this.bitmapTools = new FinalBitmapTools(context);
	}

	public int getCount() {
		// A null list counts as empty; getItem and getView are only reached for positions below
		// this count.
		return leaders == null ? 0 : leaders.size();
	}

	public Object getItem(int position) {
		return leaders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so the name and picture are set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.leader_item, parent, false);
		}
		Leader leader = leaders.get(position);
		((TextView) convertView.findViewById(R.id.leader_name)).setText(leader.getName());
		bitmapTools.loadPicByUtils((ImageView) convertView.findViewById(R.id.leader_pic), leader.getPicture());
		return convertView;
	}
}
