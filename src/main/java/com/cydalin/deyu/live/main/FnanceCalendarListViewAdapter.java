package com.cydalin.deyu.live.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetCalendarResponse;

import java.util.List;

/**
 * Binds calendar entries into list rows. The caller's list is read directly, so changes show only
 * after notifyDataSetChanged().
 */
class FnanceCalendarListViewAdapter extends BaseAdapter {
	private List<GetCalendarResponse.GetCalendarEntity> ls;
	private Context context;
	private LayoutInflater inflater;

	public FnanceCalendarListViewAdapter(Context context,List<GetCalendarResponse.GetCalendarEntity> list) {
		this.ls = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list throws here, so callers must pass a list, even an empty one.
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, layout params set on the item's root element are ignored.
			convertView = inflater.inflate(R.layout.fnance_calendar_list_item, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_date);
			holder.timeText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_time);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_description);
			holder.eventText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_event);
			holder.beforText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_before);
			holder.afterText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_after);
			holder.gongbuText = (TextView) convertView.findViewById(R.id.fnance_calendar_list_item_gongbu);
			holder.imageOne = (ImageView) convertView.findViewById(R.id.fnance_calendar_list_item_iamge_one);
			holder.imageTwo = (ImageView) convertView.findViewById(R.id.fnance_calendar_list_item_iamge_two);
			holder.imageThree = (ImageView) convertView.findViewById(R.id.fnance_calendar_list_item_iamge_three);
			holder.imageFour = (ImageView) convertView.findViewById(R.id.fnance_calendar_list_item_iamge_four);
			holder.imageFive = (ImageView) convertView.findViewById(R.id.fnance_calendar_list_item_iamge_five);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dateText.setText(ls.get(position).getDate());
		holder.timeText.setText(ls.get(position).getTime());
		holder.descriptionText.setText(ls.get(position).getEvent());
		holder.eventText.setText(ls.get(position).getLocation());
		holder.beforText.setText(ls.get(position).getBefore());
		holder.afterText.setText(ls.get(position).getAfter());
		holder.gongbuText.setText(ls.get(position).getGongbu());

		// A null level throws on equals() below.
		String level = ls.get(position).getLevel();

		// Level n fills the first n stars and empties the rest. Every branch sets all five images,
		// because a recycled row still shows the previous row's stars. A level outside "1" to "5"
		// sets none, so that row keeps whatever it last showed.
		if (level.equals("1")) {
			holder.imageOne.setImageResource(R.drawable.rating_bar_progress);
			holder.imageTwo.setImageResource(R.drawable.rating_bar_bg);
			holder.imageThree.setImageResource(R.drawable.rating_bar_bg);
			holder.imageFour.setImageResource(R.drawable.rating_bar_bg);
			holder.imageFive.setImageResource(R.drawable.rating_bar_bg);
		}
		if (level.equals("2")) {
			holder.imageOne.setImageResource(R.drawable.rating_bar_progress);
			holder.imageTwo.setImageResource(R.drawable.rating_bar_progress);
			holder.imageThree.setImageResource(R.drawable.rating_bar_bg);
			holder.imageFour.setImageResource(R.drawable.rating_bar_bg);
			holder.imageFive.setImageResource(R.drawable.rating_bar_bg);
		}
		if (level.equals("3")) {
			holder.imageOne.setImageResource(R.drawable.rating_bar_progress);
			holder.imageTwo.setImageResource(R.drawable.rating_bar_progress);
			holder.imageThree.setImageResource(R.drawable.rating_bar_progress);
			holder.imageFour.setImageResource(R.drawable.rating_bar_bg);
			holder.imageFive.setImageResource(R.drawable.rating_bar_bg);
		}
		if (level.equals("4")) {
			holder.imageOne.setImageResource(R.drawable.rating_bar_progress);
			holder.imageTwo.setImageResource(R.drawable.rating_bar_progress);
			holder.imageThree.setImageResource(R.drawable.rating_bar_progress);
			holder.imageFour.setImageResource(R.drawable.rating_bar_progress);
			holder.imageFive.setImageResource(R.drawable.rating_bar_bg);
		}
		if (level.equals("5")) {
			// Level 5 uses a separate drawable on all five stars instead of the progress drawable.
			holder.imageOne.setImageResource(R.drawable.rating_bar_finish);
			holder.imageTwo.setImageResource(R.drawable.rating_bar_finish);
			holder.imageThree.setImageResource(R.drawable.rating_bar_finish);
			holder.imageFour.setImageResource(R.drawable.rating_bar_finish);
			holder.imageFive.setImageResource(R.drawable.rating_bar_finish);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView dateText;
		private TextView timeText;
		private TextView descriptionText;
		private TextView eventText;
		private TextView beforText;
		private TextView afterText;
		private TextView gongbuText;
		private ImageView imageOne;
		private ImageView imageTwo;
		private ImageView imageThree;
		private ImageView imageFour;
		private ImageView imageFive;
	}
}
