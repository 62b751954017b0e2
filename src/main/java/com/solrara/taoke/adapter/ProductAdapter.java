/*
 * Binds ItemDetail products to rows showing the name, sold count, a struck-through original price,
 * the current price and a fixed "包邮" label, with the image fetched through ImageLoader. Rows are
 * inflated once, and their views are cached in a holder stored as the row's tag. A null entry
 * shows "test" in its text fields and passes a null image URL. A null list makes the adapter
 * empty.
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

public class ProductAdapter extends BaseAdapter {
    private List<ItemDetail> products;

    private LayoutInflater inflater;

    private Context context;

    ListView listView;

    public ProductAdapter(Context context, List<ItemDetail> products, ListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        setProducts(products);
    }

    public void setProducts(List<ItemDetail> products) {
        this.products = products;
    }


    public int getCount() {
        return products != null ? products.size() : 0;
    }

    public Object getItem(int position) {
        return products == null ? null : products.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_list_item_new, null);
            holder = new ProductViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.product_item_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.product_item_name);
            holder.adwordView = (TextView) convertView.findViewById(R.id.product_item_adword);
            holder.netContentView = (TextView) convertView.findViewById(R.id.product_item_netcontent);
            holder.jdPriceView = (TextView) convertView.findViewById(R.id.product_item_jdPrice);
            holder.sellNumView = (TextView) convertView.findViewById(R.id.sellnum);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        holder.position = position;

        String name = products.get(position) == null ? "test" : products.get(position).getName();
        holder.nameView.setText(name);

        // A null entry shows "已售test件".
        String sellNum = products.get(position) == null ? "test" :  products.get(position).getSold();
        holder.sellNumView.setText("已售" + sellNum + "件");


        // Parsed as a float and truncated, so "59.5" shows as ￥59. Text that is not a number shows
        // as ￥0.
        int taobaoPrice = 0;
        try {
            taobaoPrice = (int)Float.valueOf(products.get(position) == null ? "test" :  products.get(position).getOriginPrice()).floatValue();
        } catch (NumberFormatException e) {
        }
        holder.netContentView.setText("￥" + taobaoPrice);
        // setFlags replaces every paint flag with the strike-through flag alone.
        holder.netContentView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String jdPrice = products.get(position) == null ? "test" :  products.get(position).getNowPrice();

        // Shown as stored, without parsing, so "59.90" stays ￥59.90 while the original price is
        // truncated.
        holder.jdPriceView.setText("￥" + jdPrice);

        if (products.get(position) != null) {
            products.get(position).getRating();
        }
        // Every row gets this same label, whatever its entry holds.
        holder.adwordView.setText("包邮");

        if (products.get(position) != null) {
            products.get(position).getTmall();
            products.get(position).getBaoyou();
        }

        String url = products.get(position) == null ? null : products.get(position).getImageUrl();


        // True once the list has scrolled past its first row. It is passed as the loader's final
        // flag.
        boolean offListView = listView
                .getFirstVisiblePosition() != 0;
        ImageLoader.getInstance(context).display(holder.picView, url,
                R.drawable.item_default, position, offListView);

        return convertView;
    }

    /**
     * Cached as the row's tag, so the lookups run only on inflation.
     */
    private static class ProductViewHolder {
        int position;
        TextView nameView;
        TextView adwordView;
        TextView netContentView;
        TextView jdPriceView;
        TextView sellNumView;
        ImageView picView;

    }
}
