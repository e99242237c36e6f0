/*
 * Lists the daily conversation topics read from the asset hoithoaihangngay_chude.txt, one topic
 * per line with its name and icon name separated by ';'. Tapping a topic opens HoithoaiChitiet
 * with the topic name as the "title" extra, and that activity derives its CSV file name from this
 * text. The adapter fills each row with the name and an icon decoded from assets.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.utils.DecodeIcon;
import app.utils.XulyFile;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HoithoaiChude extends Activity {

    @Override
    public void onBackPressed() {
        MainActivity.loadQCFull();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hoithoai_chude);
        AppController.sendAnalytics("HoithoaiHangngay", "Vào trang danh sách các chủ đề hội thoại hàng ngày");
        MainActivity.HienThiQCBanner(this);
        TextView tv=(TextView)findViewById(R.id.toolbarchung_text);
        tv.setText("Daily Conversations");
        String data = XulyFile.getStringfromFile(getApplicationContext(),"hoithoaihangngay_chude.txt");
        final ArrayList<ItemModel> datas = new ArrayList<ItemModel>();
        StringTokenizer sz = new StringTokenizer(data,"\n");
        while (sz.hasMoreTokens()) {
            String chude = sz.nextToken();
            // The first ';' field is the topic name and the second its icon name; trim strips
            // trailing whitespace such as a carriage return. A line without a ';' makes the second
            // nextToken throw NoSuchElementException.
            StringTokenizer sz2 = new StringTokenizer(chude,";");
            ItemModel mod = new ItemModel();
            mod.setTxt(sz2.nextToken());
            mod.setAnh(sz2.nextToken().replace("\n","").trim());
            datas.add(mod);
        }
        ListView lv = (ListView) this.findViewById(R.id.hoithoai_chude_lv);
        AdapterLv adapter = new AdapterLv (HoithoaiChude.this, R.layout.item_hoithoai_chude, datas);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent in = new Intent(getApplicationContext(),HoithoaiChitiet.class);
                // The exact topic text is passed; HoithoaiChitiet removes diacritics from it to
                // find the topic's CSV asset.
                in.putExtra("title",datas.get(position).getTxt());
                startActivity(in);
                MainActivity.loadQCFull();
            }
        });

    }

    /**
     * All rows share one layout, so getView reuses convertView when the list supplies one and only
     * inflates when it is null.
     */
    public class AdapterLv extends ArrayAdapter<ItemModel>
    {
        Activity ctx;
        int layoutId;
        List<ItemModel> listDatas;

        public AdapterLv(Activity context, int layoutId, List<ItemModel> listDatas) {

            super(context, layoutId, listDatas);
            this.ctx = context;
            this.layoutId = layoutId;
            this.listDatas = listDatas;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemModel model = listDatas.get(position);
            View row = convertView;
            if (row == null)
            {
                LayoutInflater inflater = ctx.getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
            }


            TextView tv = (TextView)row.findViewById(R.id.itemlv_text);
            ImageView iv = (ImageView) row.findViewById(R.id.itemlv_icon);
            tv.setText(model.getTxt());
            // The icon is looked up by the name from the line's second field, through DecodeIcon.
            iv.setImageDrawable(DecodeIcon.getAssetImage(HoithoaiChude.this.getApplicationContext(),
                    model.getAnh(),"icon_hoithoai_hangngay","chude"));
            return row;
        }

    }
    /**
     * One topic line: its display name and its icon name.
     */
    class ItemModel {
        String txt;
        String anh;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getAnh() {
            return anh;
        }

        public void setAnh(String anh) {
            this.anh = anh;
        }

    }
}
