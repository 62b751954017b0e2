/*
 * Binds ItemDetail goods to list rows. Each row shows a title, a struck-through original price,
 * the current price, a sold count, a daily-update label and icons for Tmall and free shipping.
 * Views are looked up once per inflated row and cached in a holder kept as the row's tag. Recycled
 * rows are rebound field by field, so each view whose visibility depends on the data is set both
 * visible and gone. Images go through ImageLoader with a default drawable and a flag saying
 * whether the list has scrolled away from its first row.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.haohuojie.taoke.R;
import com.solrara.bean.ItemDetail;
import com.solrara.imagecache.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    private List<ItemDetail> goods;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Read in getView for its first visible position, which sets the final flag passed to the
     * image loader.
     */
    ListView listView;
    
    public GoodsAdapter(Context context, List<ItemDetail> goods, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        setGoods(goods);
    }

    /**
     * Only replaces the list reference; observers are not notified here.
     */
    public void setGoods(List<ItemDetail> goods) {
        this.goods = goods;
    }


    public int getCount() {
        // A null list counts as empty.
        return goods != null ? goods.size() : 0;
    }

    public Object getItem(int position) {
        return goods == null ? null : goods.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wuyou_goods_item, null);
            holder = new GoodsViewHolder();
            holder.picView = (ImageView) convertView
                    .findViewById(R.id.goods_pic_imageview);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.goods_title_textview);
            holder.discountView = (TextView) convertView
                    .findViewById(R.id.goods_discount_textview);
            holder.originalPriceView = (TextView) convertView
                    .findViewById(R.id.goods_originprice_textview);
            holder.nowPriceView = (TextView) convertView
                    .findViewById(R.id.goods_nowprice_textview);
            holder.tmallIcon = (ImageView) convertView
                    .findViewById(R.id.goods_pic_tmall);
            holder.baoyouIcon = (ImageView) convertView
                    .findViewById(R.id.goods_pic_baoyou);
            holder.sellNumView = (TextView) convertView
                    .findViewById(R.id.sellnum);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        holder.position = position;

        // A null entry shows "test" as its title.
        String title = goods.get(position) == null ? "test" : goods.get(position).getName();

        holder.titleView.setText(title);

        // The string is parsed as a float and truncated toward zero, so "59.9" shows as ￥59. Text
        // that is not a number throws NumberFormatException out of getView, because nothing
        // catches it here.
        int originalPrice = (int)Float.valueOf(goods.get(position) == null ? "test" :  goods.get(position).getOriginPrice()).floatValue();

        holder.originalPriceView.setText("￥" +originalPrice);
        // setFlags replaces every paint flag with the strike-through flag alone, so flags set
        // earlier on this paint are cleared.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String nowPrice = goods.get(position) == null ? "test" :  goods.get(position).getNowPrice();

        // The current price is shown as stored, without parsing, so "59.90" stays ￥59.90 while the
        // original price beside it is truncated.
        holder.nowPriceView.setText("￥" + nowPrice);

        String discount = goods.get(position) == null ? "test" :  goods.get(position).getToday();

        // A today value of "0" hides the label. Any other value, including null, shows 今日更新.
        boolean isNotNewRate = "0".equals(discount);

        if(isNotNewRate) {
            holder.discountView.setVisibility(View.GONE);
        } else {
            holder.discountView.setText("今日更新");
            holder.discountView.setVisibility(View.VISIBLE);
        }

        // A null entry shows an empty count, "已售件".
        String sellNum = goods.get(position) == null ? "" : goods.get(position).getSold();

        holder.sellNumView.setText("已售" + sellNum + "件");

        // "true" in any letter case shows the Tmall icon. Any other value, including null, hides
        // it.
        String istmall = goods.get(position).getTmall();
        if ("true".equalsIgnoreCase(istmall)) {
            holder.tmallIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tmallIcon.setVisibility(View.GONE);
        }

        String isBaoyou = goods.get(position) == null ? "test" :  goods.get(position).getBaoyou();

        // A baoyou value of "1" shows the free-shipping icon.
        if ("1".equalsIgnoreCase(isBaoyou)) {
            holder.baoyouIcon.setVisibility(View.VISIBLE);
        } else {
            holder.baoyouIcon.setVisibility(View.GONE);
        }

        String url = goods.get(position).getImageUrl();


        // True once the first visible row is anything but row 0, that is, once the list has
        // scrolled down.
        boolean offListView = listView
                .getFirstVisiblePosition() != 0;
        ImageLoader.getInstance(context).display(holder.picView, url,
                R.drawable.item_default, position, offListView);

        return convertView;
    }

    /**
     * Cached as each row's tag, so findViewById runs only when a row is first inflated.
     */
    private static class GoodsViewHolder {
        int position;
        TextView titleView;
        TextView discountView;
        TextView originalPriceView;
        TextView nowPriceView;
        ImageView picView;
        ImageView tmallIcon;
        ImageView baoyouIcon;
        TextView sellNumView;
    }

}
