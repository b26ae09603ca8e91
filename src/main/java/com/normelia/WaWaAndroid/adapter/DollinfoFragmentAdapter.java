/*
 * Shows a list of doll pictures, each loaded from the network by an image id string. addItems
 * replaces the ids. onBindViewHolder builds each image address from a fixed base path, the id and
 * a .webp suffix, then passes it to UIUtils.setNetImg.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DollinfoFragmentAdapter extends RecyclerView.Adapter<DollinfoFragmentAdapter.MyViewHolder>{

    private Context context;
    private List<String> items = new ArrayList<>();

    public DollinfoFragmentAdapter(Context con){
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dollinfofragment_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only the first row shows the top spacer view; both states are set because holders are
        // recycled.
        if(position == 0){
            holder.v_top.setVisibility(View.VISIBLE);
        }else{
            holder.v_top.setVisibility(View.GONE);
        }
        // An id such as abc becomes the base path followed by abc.webp. The id is inserted as it
        // is, without encoding.
        UIUtils.setNetImg(context, "http://www.images.example/wawapic/big/"+items.get(position)+".webp",
                holder.iv_dollimg, -1, -1, false, true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView iv_dollimg;
        public View v_top;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_dollimg = (ImageView) itemView.findViewById(R.id.dollinfofragment_item_iv_dollimg);
            v_top = itemView.findViewById(R.id.wwjpickupinfo_infoitem_top);
        }
    }

    /**
     * 添加数据
     * @param list
     */
    public void addItems(ArrayList<String> list){
        // Clearing first makes each call replace the list; a null list throws in the loop after
        // the clear.
        items.clear();
        for(String str : list){
            items.add(str);
        }
    }

}
