/*
 * Shows a ranked list of player posts, where each row has the poster's name and avatar, a picture,
 * body text, a like counter and an optional award line. The row's position and the item's isSearch
 * flag decide which layout variant is shown. For rows 0 to 9 a rank badge and the primary like and
 * body views are used. Rows from position 10 on, and every search result, use the alternate like
 * and body views with no badge. Like taps do not change the adapter. They post an EventBus event
 * with the item id and position. Taps on the picture or body open ShowImgActivity2.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.ShowImgActivity2;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.PlayerShowItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerShowFragmentAdapter2 extends RecyclerView.Adapter<PlayerShowFragmentAdapter2.MyViewHolder> {
    /**
     * Backing list for all rows. Only addItems grows it, and getItemCount reports its size, so
     * nothing is shown until the caller has added items and notified the adapter.
     */
    private List<PlayerShowItem> items = new ArrayList<PlayerShowItem>();

    public PlayerShowFragmentAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Used for inflating rows, loading images through UIUtils, looking up doll config and starting
     * ShowImgActivity2.
     */
    private Context context;

    @Override
    public PlayerShowFragmentAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself. The parent is still
        // passed so the item layout's layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.playershowfragment_item2,
                parent, false);
        return new PlayerShowFragmentAdapter2.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlayerShowFragmentAdapter2.MyViewHolder holder,
                                 final int position) {
        // Both body views and, below, both like counters get the same text. Later steps choose
        // which one of each pair is visible, so either variant is ready to show.
        holder.tv_username.setText(items.get(position).getNickName());
        holder.tv_body.setText(items.get(position).getBody());
        holder.tv_body2.setText(items.get(position).getBody());
        // A type of "0" puts the weekly score in both counters. Any other type puts the total
        // score there.
        if (items.get(position).getType().equals("0")) {
            holder.tv_zannum.setText(items.get(position).getWeekly_score());
            holder.tv_zannum2.setText(items.get(position).getWeekly_score());
        } else {
            holder.tv_zannum.setText(items.get(position).getTotal_score());
            holder.tv_zannum2.setText(items.get(position).getTotal_score());
        }

        UIUtils.setNetImg(context, items.get(position).getHeadFile(), holder.iv_userimg
                , R.drawable.default_usericon, R.drawable.default_usericon, false, true);
        UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_pic
                , R.drawable.img_playershow_default, R.drawable.img_playershow_default, false, true);
        // Rank badges: positions 0 to 2 use iv_top, positions 3 to 9 use iv_top2, and position 10
        // onward hides both. For example, position 4 shows playershow_top5. Every branch sets both
        // views because a recycled holder keeps the visibility from the row it showed before.
        if (position == 0) {
            holder.iv_top.setVisibility(View.VISIBLE);
            holder.iv_top2.setVisibility(View.GONE);
            holder.iv_top.setImageResource(R.drawable.playershow_top1);
        } else if (position == 1) {
            holder.iv_top.setVisibility(View.VISIBLE);
            holder.iv_top2.setVisibility(View.GONE);
            holder.iv_top.setImageResource(R.drawable.playershow_top2);
        } else if (position == 2) {
            holder.iv_top.setVisibility(View.VISIBLE);
            holder.iv_top2.setVisibility(View.GONE);
            holder.iv_top.setImageResource(R.drawable.playershow_top3);
        } else if (position == 3) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top4);
        } else if (position == 4) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top5);
        } else if (position == 5) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top6);
        } else if (position == 6) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top7);
        } else if (position == 7) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top8);
        } else if (position == 8) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top9);
        } else if (position == 9) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.VISIBLE);
            holder.iv_top2.setImageResource(R.drawable.playershow_top10);
        } else {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.GONE);
        }

        // The award line is shown only when isPrize is "0". The coin amount is written in both
        // doll branches.
        if (items.get(position).getIsPrize().equals("0")) {
            holder.ll_award.setVisibility(View.VISIBLE);
            // A prize doll id of "-1" hides the doll image and name, leaving only the coin amount
            // in the award line.
            if (items.get(position).getPrizeDollId().equals("-1")) {
                //金币
                holder.iv_awarddoll.setVisibility(View.GONE);
                holder.tv_awarddollname.setVisibility(View.GONE);
            } else {
                holder.iv_awarddoll.setVisibility(View.VISIBLE);
                holder.tv_awarddollname.setVisibility(View.VISIBLE);
                // If the id is not in the doll config, the name and image are hidden.
                AllconfigDollInfoItem dollitem = UIUtils.getConfigDollInfo(context, items.get(position).getPrizeDollId());
                if (dollitem != null) {
                    holder.tv_awarddollname.setText(dollitem.getName());
                    UIUtils.setNetImg(context, dollitem.getPic(), holder.iv_awarddoll, -1, -1, false, false);
                } else {
                    holder.iv_awarddoll.setVisibility(View.GONE);
                    holder.tv_awarddollname.setVisibility(View.GONE);
                }
            }

            holder.tv_awardcoinname.setText(items.get(position).getPrizeCoinNum());
        } else {
            holder.ll_award.setVisibility(View.GONE);
        }

        // An opt_value of "1" gives both like widgets the filled icon and one text colour. Any
        // other value gives the default icon and a second colour. The same value stops a repeat
        // like in the click handlers below.
        if (items.get(position).getOpt_value().equals("1")) {
            holder.iv_zan.setImageResource(R.drawable.img_playershow_zan);
            holder.tv_zannum.setTextColor(Color.rgb(238, 105, 109));

            holder.iv_zan2.setImageResource(R.drawable.img_playershow_zan);
            holder.tv_zannum2.setTextColor(Color.rgb(238, 105, 109));
        } else {
            holder.iv_zan.setImageResource(R.drawable.img_playershow_zan_def);
            holder.tv_zannum.setTextColor(Color.rgb(158, 183, 227));

            holder.iv_zan2.setImageResource(R.drawable.img_playershow_zan_def);
            holder.tv_zannum2.setTextColor(Color.rgb(158, 183, 227));
        }

        // Position 10 and beyond switches to the alternate like block and body view. Positions 0
        // to 9 use the primary ones.
        if (position > 9) {
            holder.rl_zan.setVisibility(View.GONE);
            holder.rl_zan2.setVisibility(View.VISIBLE);

            holder.tv_body.setVisibility(View.GONE);
            holder.tv_body2.setVisibility(View.VISIBLE);
        } else {
            holder.rl_zan.setVisibility(View.VISIBLE);
            holder.rl_zan2.setVisibility(View.GONE);

            holder.tv_body.setVisibility(View.VISIBLE);
            holder.tv_body2.setVisibility(View.GONE);
        }

        // This step must stay after the badge and layout steps because it overrides them. An
        // isSearch of "0" hides both badges and forces the alternate like block and body, whatever
        // the position.
        if (items.get(position).getIsSearch().equals("0")) {
            holder.iv_top.setVisibility(View.GONE);
            holder.iv_top2.setVisibility(View.GONE);
            holder.rl_zan.setVisibility(View.GONE);
            holder.rl_zan2.setVisibility(View.VISIBLE);

            holder.tv_body.setVisibility(View.GONE);
            holder.tv_body2.setVisibility(View.VISIBLE);
        }

        // The like event carries the item id as its hint and the adapter position. Its type is
        // "playershow_zan" when isSearch is "1" and "playershowsearch_zan" when isSearch is "0".
        // Any other isSearch value posts nothing. Only EventBus subscribers act on it.
        holder.rl_zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network, or when opt_value is already "1", only a toast appears and no
                // event is posted.
                if (UIUtils.isNetworkAvailable()) {
                    if (items.get(position).getOpt_value().equals("1"))
                        UIUtils.showToast("您已经点过赞了");
                    else {

                        if (items.get(position).getIsSearch().equals("1")) {
                            EventItem event = new EventItem("playershow_zan");
                            event.setHint(items.get(position).getId());
                            event.setPos(position);
                            EventBus.getDefault().post(event);
                        } else if (items.get(position).getIsSearch().equals("0")) {
                            EventItem event = new EventItem("playershowsearch_zan");
                            event.setHint(items.get(position).getId());
                            event.setPos(position);
                            EventBus.getDefault().post(event);
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // Behaves the same as the rl_zan handler, for the alternate like block used past position
        // 9 and in search results.
        holder.rl_zan2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    if (items.get(position).getOpt_value().equals("1"))
                        UIUtils.showToast("您已经点过赞了");
                    else {
                        if (items.get(position).getIsSearch().equals("1")) {
                            EventItem event = new EventItem("playershow_zan");
                            event.setHint(items.get(position).getId());
                            event.setPos(position);
                            EventBus.getDefault().post(event);
                        } else if (items.get(position).getIsSearch().equals("0")) {
                            EventItem event = new EventItem("playershowsearch_zan");
                            event.setHint(items.get(position).getId());
                            event.setPos(position);
                            EventBus.getDefault().post(event);
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // Opens ShowImgActivity2 with the picture URL under "imgurl" and the body under "message".
        // This happens only when the network is available, otherwise a toast is shown.
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(PlayerShowFragmentAdapter2.this.context, ShowImgActivity2.class);
                    intent.putExtra("imgurl", items.get(position).getPic());
                    intent.putExtra("message", items.get(position).getBody());
                    PlayerShowFragmentAdapter2.this.context.startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // Tapping the primary body text opens the same viewer with the same extras as a tap on the
        // picture.
        holder.tv_body.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(PlayerShowFragmentAdapter2.this.context, ShowImgActivity2.class);
                    intent.putExtra("imgurl", items.get(position).getPic());
                    intent.putExtra("message", items.get(position).getBody());
                    PlayerShowFragmentAdapter2.this.context.startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // The alternate body text opens the viewer too, so a tap works whichever body variant is
        // visible.
        holder.tv_body2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(PlayerShowFragmentAdapter2.this.context, ShowImgActivity2.class);
                    intent.putExtra("imgurl", items.get(position).getPic());
                    intent.putExtra("message", items.get(position).getBody());
                    PlayerShowFragmentAdapter2.this.context.startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row does not repeat
     * findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_userimg;
        public ImageView iv_pic;
        public ImageView iv_top;
        public ImageView iv_zan;
        public ImageView iv_zan2;
        public ImageView iv_awarddoll;
        public TextView tv_username;
        public TextView tv_body;
        public TextView tv_body2;
        public TextView tv_awarddollname;
        public TextView tv_awardcoinname;
        public TextView tv_zannum;
        public TextView tv_zannum2;
        public LinearLayout ll_award;
        public RelativeLayout rl_zan;
        public RelativeLayout rl_zan2;
        public ImageView iv_top2;

        MyViewHolder(View view) {
            super(view);
            iv_userimg = (ImageView) view.findViewById(R.id.playershow2_item_iv_userimg);
            iv_pic = (ImageView) view.findViewById(R.id.playershow2_item_iv_img);
            iv_top = (ImageView) view.findViewById(R.id.playershow2_item_iv_top1);
            iv_zan = (ImageView) view.findViewById(R.id.playershow2_item_iv_zan);
            iv_zan2 = (ImageView) view.findViewById(R.id.playershow2_item_iv_zan2);
            iv_awarddoll = (ImageView) view.findViewById(R.id.playershow2_item_iv_awarddollimg);
            tv_username = (TextView) view.findViewById(R.id.playershow2_item_tv_username);
            tv_body = (TextView) view.findViewById(R.id.playershow2_item_tv_message);
            tv_body2 = (TextView) view.findViewById(R.id.playershow2_item_tv_message2);
            tv_awarddollname = (TextView) view.findViewById(R.id.playershow2_item_tv_awarddollimgname);
            tv_awardcoinname = (TextView) view.findViewById(R.id.playershow2_item_tv_awardcoinimgname);
            tv_zannum = (TextView) view.findViewById(R.id.playershow2_item_tv_zannum);
            tv_zannum2 = (TextView) view.findViewById(R.id.playershow2_item_tv_zannum2);
            ll_award = (LinearLayout) view.findViewById(R.id.playershow2_item_ll_award);
            rl_zan = (RelativeLayout) view.findViewById(R.id.playershow2_item_rl_zan);
            rl_zan2 = (RelativeLayout) view.findViewById(R.id.playershow2_item_rl_zan2);
            iv_top2 = (ImageView) view.findViewById(R.id.playershow2_item_iv_top2);
        }

    }

    /**
     * Appends to the existing list without clearing it, so repeated calls make the list longer. It
     * does not notify RecyclerView, so the caller must call a notify method for new rows to
     * appear.
     */
    public void addItems(ArrayList<PlayerShowItem> items) {
        for (PlayerShowItem item : items) {
            this.items.add(item);
        }
    }
}
