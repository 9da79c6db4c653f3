/*
 * Array adapter that builds one row per level for the level map list. Each row shows the level's
 * award icon, title, question count, seconds, lives and total time; rows before the activity's
 * currentLevel get the completed status and a full-colour icon, the rest a grey icon and the
 * incomplete status. Row views are recycled through a LevelViewHolder kept in each row's tag.
 */
package com.renlerio.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.level.Counters;
import com.renlerio.utils.ResourceHelper;

import java.util.ArrayList;

/** Levels in the level browser screen. */
class LevelAdapter extends ArrayAdapter {
    final MapActivity mapActivity;
    /**
     * Titles are looked up by list position, so the list can hold at most these 60 levels; a
     * higher position throws ArrayIndexOutOfBoundsException.
     */
    private String[] levelNames = { "小试牛刀", "大跌眼镜", "咔咔新人试练营", "毛茸茸竞技场", "大眼瞪小眼", "烧脑爱好者", "大战小JJ怪", "魔鬼特洛伊","梦魇'POLLY'", "地狱的邀约", "大战长腿怪", "史前穿越", "软乎乎大作战", "克塞号", "独眼巨人", "萌宠森林", "妹子的诱惑", "爆菊地狱", "使徒大侵略", "天堂的使者", "黑客帝国传送机","BOSS的守卫", "血腥缝合地狱", "红鼻子巨怪", "炙热鬼来袭", "铁钳巨兽", "神秘19区", "实验室突变", "羽毛杀手", "泰坦尼克", "小Boss来袭", "军曹向前冲", "双轮怪", "亡灵殿堂", "移动城堡", "接吻魔法师", "使徒再次袭来", "使徒的宠物", "沙漠风暴", "空中作战", "深海寻宝", "铠甲海底怪", "海洋巨兽", "不羁的公仔", "长寿怪","粉红大作战", "进击的八脚兽", "王者之花", "肥胖的一击", "又长又粗怪", "卡路里大作战", "审判之桥", "国王的守卫者", "一层宫殿", "二楼楼长", "三层嗜血者", "四层使徒卫士", "五层小八爪怪", "最终BOSS毒刺王", "累感不爱" };
    /**
     * getView reads levels from this list, filled once in the constructor, not from the
     * ArrayAdapter's own storage.
     */
    private ArrayList levelList = new ArrayList();

    public LevelAdapter(final MapActivity aActivity, final Context context, final int textViewResourceId,
            final ArrayList objects) {
        super(context, textViewResourceId, objects);
        mapActivity = aActivity;

        levelList.addAll(objects);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        final LevelViewHolder holder;

        // reuse views
        if (rowView == null) {
            final LayoutInflater inflater = (LayoutInflater) mapActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_level_item, null);

            // 使用ViewHoler来实现listview的优化  
            holder = new LevelViewHolder(this);
            holder.levelIcon = (ImageView) rowView.findViewById(R.id.item_level_icon);
            // Fixed 50 by 50 pixels, replacing the layout params from the inflated layout.
            holder.levelIcon.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
            holder.titleText = (TextView) rowView.findViewById(R.id.item_level_topic);
            holder.infoText = (TextView) rowView.findViewById(R.id.item_level_info);
            holder.timeText = (TextView) rowView.findViewById(R.id.item_level_time);
            holder.statusIcon = (ImageView) rowView.findViewById(R.id.item_level_status);

            // The holder is kept in the tag so a recycled row skips the findViewById lookups.
            rowView.setTag(holder);
        } else{
        	holder = (LevelViewHolder) rowView.getTag();
        }

        final Counters level = (Counters) levelList.get(position);
		// Each level needs a drawable named level_award_ plus its getId value.
		final String imageName = "level_award_" + level.getId();
		final int imageId = ResourceHelper.getDrawableId(mapActivity, imageName);
		final Drawable awardDrawable = getContext().getResources().getDrawable(imageId);
		
        // Example: with currentLevel 3, positions 0 and 1 are completed; position 2, the level to
        // play, and every later one take the grey branch.
        if (position < mapActivity.currentLevel - 1) {
            holder.levelIcon.setImageDrawable(awardDrawable);
            holder.statusIcon.setBackgroundResource(R.drawable.level_status_completed);
            // Clearing the filter is needed because a recycled row may still carry the grey filter
            // set for a locked level.
            holder.levelIcon.setColorFilter(null);
        } else {
            holder.levelIcon.setImageDrawable(awardDrawable);
            // SRC_IN paints every non-transparent pixel grey, keeping the icon's shape.
            holder.levelIcon.setColorFilter(Color.parseColor("#bfbfbf"), PorterDuff.Mode.SRC_IN); 
            holder.levelIcon.setImageLevel(10000);
            holder.statusIcon.setBackgroundResource(R.drawable.level_status_incompleted);
        }
        // Positions are 0-based, so position 0 shows as level 1 with the first name.
        holder.titleText.setText("关卡" + (position + 1) + " " + levelNames[position]);
        holder.infoText.setText("问题 : " + level.getAnswers() + "  时间：" + level.getSeconds() + "  生命值：" + level.getLives());
        // Total time is getAnswers × getSeconds seconds. For example, 10 × 13 = 130 shows "2:10".
        // Seconds are not zero-padded, so 65 shows "1:5".
        final int minute = (level.getAnswers() * level.getSeconds()) / 60;
        final int second = (level.getAnswers() * level.getSeconds()) % 60;
        holder.timeText.setText(minute + ":" + second);

        holder.levelIcon.setTag(level);
        holder.statusIcon.setTag(level);
        return rowView;
    }
}
