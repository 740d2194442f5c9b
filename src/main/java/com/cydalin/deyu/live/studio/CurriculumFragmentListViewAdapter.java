/*
 * Binds each course entry to one timetable row, which holds five time labels and a title and
 * teacher pair for each weekday from Monday to Friday. The adapter keeps the list it is given by
 * reference, so the fragment that owns it can refill it and then call notifyDataSetChanged.
 * getView inflates a row only when no recycled view is offered, caches the row's text views in a
 * ViewHolder tag, and then rebinds every field. For each day it picks one of four display states
 * from whether the title and teacher are empty, and it sets the visibility of both views every
 * time, so no state carries over from a recycled row.
 */
package com.cydalin.deyu.live.studio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetCourseResponse;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

class CurriculumFragmentListViewAdapter extends BaseAdapter {
    /**
     * The caller's own list, not a copy: its size and contents at draw time decide which rows
     * appear.
     */
    private List<GetCourseResponse.GetCourseEntity> ls;
    @SuppressWarnings("unused")
    private Context context;
    /**
     * Created once from the context, so getView does not look it up for every row.
     */
    private LayoutInflater inflater;

    public CurriculumFragmentListViewAdapter(Context context,
                                             List<GetCourseResponse.GetCourseEntity> list) {
        ls = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The cached child views of one row, stored as the row's tag so that recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        // 时间
        private TextView timeOneText;
        private TextView timeTwoText;
        private TextView timeThreeText;
        private TextView timeFourText;
        private TextView timeFiveText;
        // 星期一
        private TextView monday_title;
        private TextView monday_teacher;
        // 星期二
        private TextView tuesday_title;
        private TextView tuesday_teacher;
        // 星期三
        private TextView wednesday_title;
        private TextView wednesday_teacher;
        // 星期四
        private TextView thursday_title;
        private TextView thursday_teacher;
        // 星期五
        private TextView friday_title;
        private TextView friday_teacher;

    }

    @Override
    public int getCount() {
        // The row count follows the shared list at call time; after the owner changes the list, it
        // must notify the adapter.
        return ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an entry when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.curriculum_frament_list_item, null);

            // 时间
            holder.timeOneText = (TextView) convertView
                    .findViewById(R.id.curriculum_start_time_one);
            holder.timeTwoText = (TextView) convertView
                    .findViewById(R.id.curriculum_start_time_two);
            holder.timeThreeText = (TextView) convertView
                    .findViewById(R.id.curriculum_start_time_three);
            holder.timeFourText = (TextView) convertView
                    .findViewById(R.id.curriculum_start_time_four);
            holder.timeFiveText = (TextView) convertView
                    .findViewById(R.id.curriculum_start_time_five);
            // 星期一
            holder.monday_title = (TextView) convertView
                    .findViewById(R.id.curriculum_monday_title);
            holder.monday_teacher = (TextView) convertView
                    .findViewById(R.id.curriculum_monday_teacher);
            // 星期二
            holder.tuesday_title = (TextView) convertView
                    .findViewById(R.id.curriculum_tuesday_title);
            holder.tuesday_teacher = (TextView) convertView
                    .findViewById(R.id.curriculum_tuesday_teacher);
            // 星期三
            holder.wednesday_title = (TextView) convertView
                    .findViewById(R.id.curriculum_wednesday_title);
            holder.wednesday_teacher = (TextView) convertView
                    .findViewById(R.id.curriculum_wednesday_teacher);
            // 星期四
            holder.thursday_title = (TextView) convertView
                    .findViewById(R.id.curriculum_thursday_title);
            holder.thursday_teacher = (TextView) convertView
                    .findViewById(R.id.curriculum_thursday_teacher);
            // 星期五
            holder.friday_title = (TextView) convertView
                    .findViewById(R.id.curriculum_friday_title);
            holder.friday_teacher = (TextView) convertView
                    .findViewById(R.id.curriculum_friday_teacher);

            // Storing the holder on the view lets the else branch get it back when the list hands
            // this row in again.
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous item's text and visibility, so everything
            // below is set again for the new position.
            holder = (ViewHolder) convertView.getTag();
        }

        // 时间
        holder.timeOneText.setText(ls.get(position).getStart_time() + "-"
                + ls.get(position).getEnd_time());
        // Like the label above, this one and the next three all get the same start-end string from
        // this entry; for example, start 08:00 and end 08:45 give 08:00-08:45 in every column.
        holder.timeTwoText.setText(ls.get(position).getStart_time() + "-"
                + ls.get(position).getEnd_time());
        holder.timeThreeText.setText(ls.get(position).getStart_time() + "-"
                + ls.get(position).getEnd_time());
        holder.timeFourText.setText(ls.get(position).getStart_time() + "-"
                + ls.get(position).getEnd_time());
        holder.timeFiveText.setText(ls.get(position).getStart_time() + "-"
                + ls.get(position).getEnd_time());
        // 星期一
        if (TextUtils.isEmpty(ls.get(position).getMonday_title())
                && TextUtils.isEmpty(ls.get(position).getMonday_teacher())) {
            // 全部为空
            holder.monday_teacher.setVisibility(View.GONE);
            // Both fields are empty (TextUtils.isEmpty treats null and "" alike), so the title
            // view is made visible to show the placeholder 空 and the teacher view is hidden.
            holder.monday_title.setVisibility(View.VISIBLE);
            holder.monday_title.setText("空");
        } else if (TextUtils.isEmpty(ls.get(position).getMonday_title())
                && !TextUtils.isEmpty(ls.get(position).getMonday_teacher())) {
            // 老师不为空
            holder.monday_teacher.setVisibility(View.VISIBLE);
            // Only the teacher is set: the title view is hidden but not cleared, so its old text
            // stays and cannot be seen.
            holder.monday_title.setVisibility(View.GONE);
            holder.monday_teacher.setText(ls.get(position).getMonday_teacher());
        } else if (!TextUtils.isEmpty(ls.get(position).getMonday_title())
                && TextUtils.isEmpty(ls.get(position).getMonday_teacher())) {
            // 标题不为空
            holder.monday_teacher.setVisibility(View.GONE);
            // Example: title "Math" with an empty teacher lands here, so the cell shows Math
            // alone.
            holder.monday_title.setVisibility(View.VISIBLE);
            holder.monday_title.setText(ls.get(position).getMonday_title());
        } else {
            // 都不为空
            holder.monday_teacher.setVisibility(View.VISIBLE);
            // Both are set: both views are made visible, since a recycled row may have hidden
            // either one.
            holder.monday_title.setVisibility(View.VISIBLE);
            holder.monday_teacher.setText(ls.get(position).getMonday_teacher());
            holder.monday_title.setText(ls.get(position).getMonday_title());
        }

        // 星期二
        if (TextUtils.isEmpty(ls.get(position).getTuesday_title())
                && TextUtils.isEmpty(ls.get(position).getTuesday_teacher())) {
            // 全部为空
            holder.tuesday_teacher.setVisibility(View.GONE);
            // The same four-way rule as Monday: the placeholder 空 goes into the title view when
            // both fields are empty.
            holder.tuesday_title.setVisibility(View.VISIBLE);
            holder.tuesday_title.setText("空");
        } else if (TextUtils.isEmpty(ls.get(position).getTuesday_title())
                && !TextUtils.isEmpty(ls.get(position).getTuesday_teacher())) {
            // 老师不为空
            holder.tuesday_teacher.setVisibility(View.VISIBLE);
            // Teacher only: the title is hidden and the teacher text is written.
            holder.tuesday_title.setVisibility(View.GONE);
            holder.tuesday_teacher.setText(ls.get(position).getTuesday_teacher());
        } else if (!TextUtils.isEmpty(ls.get(position).getTuesday_title())
                && TextUtils.isEmpty(ls.get(position).getTuesday_teacher())) {
            // 标题不为空
            holder.tuesday_teacher.setVisibility(View.GONE);
            holder.tuesday_title.setVisibility(View.VISIBLE);
            holder.tuesday_title.setText(ls.get(position).getTuesday_title());
        } else {
            // 都不为空
            holder.tuesday_teacher.setVisibility(View.VISIBLE);
            // Both are present, so both views are shown again whatever state the recycled row had.
            holder.tuesday_title.setVisibility(View.VISIBLE);
            holder.tuesday_title.setText(ls.get(position).getTuesday_title());
            holder.tuesday_teacher.setText(ls.get(position).getTuesday_teacher());
        }

        // 星期三
        if (TextUtils.isEmpty(ls.get(position).getWednesday_title())
                && TextUtils.isEmpty(ls.get(position).getWednesday_teacher())) {
            // 全部为空
            holder.wednesday_teacher.setVisibility(View.GONE);
            // Wednesday follows the same rule; the teacher view was hidden just above, so only the
            // placeholder shows.
            holder.wednesday_title.setVisibility(View.VISIBLE);
            holder.wednesday_title.setText("空");
        } else if (TextUtils.isEmpty(ls.get(position).getWednesday_title())
                && !TextUtils.isEmpty(ls.get(position).getWednesday_teacher())) {
            // 老师不为空
            holder.wednesday_teacher.setVisibility(View.VISIBLE);
            // Teacher only: the title view is hidden and its stale text is left in place.
            holder.wednesday_title.setVisibility(View.GONE);
            holder.wednesday_teacher.setText(ls.get(position).getWednesday_teacher());
        } else if (!TextUtils.isEmpty(ls.get(position).getWednesday_title())
                && TextUtils.isEmpty(ls.get(position).getWednesday_teacher())) {
            // 标题不为空
            holder.wednesday_teacher.setVisibility(View.GONE);
            holder.wednesday_title.setVisibility(View.VISIBLE);
            holder.wednesday_title.setText(ls.get(position).getWednesday_title());
        } else {
            // 都不为空
            holder.wednesday_teacher.setVisibility(View.VISIBLE);
            holder.wednesday_title.setVisibility(View.VISIBLE);
            holder.wednesday_title.setText(ls.get(position).getWednesday_title());
            holder.wednesday_teacher.setText(ls.get(position).getWednesday_teacher());
        }

        // 星期四
        if (TextUtils.isEmpty(ls.get(position).getThursday_title())
                && TextUtils.isEmpty(ls.get(position).getThursday_teacher())) {
            // 全部为空
            holder.thursday_teacher.setVisibility(View.GONE);
            // Thursday: both fields are empty, so the placeholder replaces any title left from a
            // recycled row.
            holder.thursday_title.setVisibility(View.VISIBLE);
            holder.thursday_title.setText("空");
        } else if (TextUtils.isEmpty(ls.get(position).getThursday_title())
                && !TextUtils.isEmpty(ls.get(position).getThursday_teacher())) {
            // 老师不为空
            holder.thursday_teacher.setVisibility(View.VISIBLE);
            // Teacher only, so the title view is hidden.
            holder.thursday_title.setVisibility(View.GONE);
            holder.thursday_teacher.setText(ls.get(position).getThursday_teacher());
        } else if (!TextUtils.isEmpty(ls.get(position).getThursday_title())
                && TextUtils.isEmpty(ls.get(position).getThursday_teacher())) {
            // 标题不为空
            holder.thursday_teacher.setVisibility(View.GONE);
            holder.thursday_title.setVisibility(View.VISIBLE);
            holder.thursday_title.setText(ls.get(position).getThursday_title());
        } else {
            // 都不为空
            holder.thursday_teacher.setVisibility(View.VISIBLE);
            holder.thursday_title.setVisibility(View.VISIBLE);
            holder.thursday_title.setText(ls.get(position).getThursday_title());
            holder.thursday_teacher.setText(ls.get(position).getThursday_teacher());
        }

        // 星期五
        if (TextUtils.isEmpty(ls.get(position).getFriday_title())
                && TextUtils.isEmpty(ls.get(position).getFriday_teacher())) {
            // 全部为空
            holder.friday_teacher.setVisibility(View.GONE);
            // Friday: both fields are empty, so the title view shows the placeholder and the
            // teacher view is hidden.
            holder.friday_title.setVisibility(View.VISIBLE);
            holder.friday_title.setText("空");
        } else if (TextUtils.isEmpty(ls.get(position).getFriday_title())
                && !TextUtils.isEmpty(ls.get(position).getFriday_teacher())) {
            // 老师不为空
            holder.friday_teacher.setVisibility(View.VISIBLE);
            // Teacher only: the teacher view is shown and the title view is hidden.
            holder.friday_title.setVisibility(View.GONE);
            holder.friday_teacher.setText(ls.get(position).getFriday_teacher());
        } else if (!TextUtils.isEmpty(ls.get(position).getFriday_title())
                && TextUtils.isEmpty(ls.get(position).getFriday_teacher())) {
            // 标题不为空
            holder.friday_teacher.setVisibility(View.GONE);
            // Title only: the teacher view is hidden, so an old teacher name cannot show.
            holder.friday_title.setVisibility(View.VISIBLE);
            holder.friday_title.setText(ls.get(position).getFriday_title());
        } else {
            // 都不为空
            holder.friday_teacher.setVisibility(View.VISIBLE);
            // Both are set, so both views become visible before their texts are written.
            holder.friday_title.setVisibility(View.VISIBLE);
            holder.friday_title.setText(ls.get(position).getFriday_title());
            holder.friday_teacher.setText(ls.get(position).getFriday_teacher());
        }
        // The returned row is either the recycled view or the newly inflated one, now fully bound
        // for this position.
        return convertView;
    }

}
