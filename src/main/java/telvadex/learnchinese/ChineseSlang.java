/*
 * Shows a list of Chinese slang entries with an alphabetical fast-scroll index. onCreate sets up
 * the banner, analytics and title, then starts QueryDb, which reads the entries off the main
 * thread and, once done, installs AdapterLv and a click handler on the list. A tap copies the
 * chosen entry's title and content into a RowDataText and opens DetailsWebview with it, then calls
 * MainActivity.loadQCFull. AdapterLv maps each letter of the index to the first entry whose catID
 * matches it.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.models.RowDataText;
import app.models.SlangModel;
import app.utils.DbSlangs;
import app.utils.StringMatcher;
import app.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class ChineseSlang extends Activity {
    IndexableListView lv;
    AdapterLv adapter;

    @Override
    public void onBackPressed() {
        MainActivity.loadQCFull();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanhngu_tudien);


        MainActivity.HienThiQCBanner(ChineseSlang.this);

        //bc analytics lan dau
        AppController.sendAnalytics("ChineseSlang", "Vào trang ChineseSlang");

        TextView toolbar_title = (TextView) findViewById(R.id.toolbarchung_text);
        toolbar_title.setText("Chinese Slangs");
        lv = (IndexableListView) findViewById(R.id.thanhngu_tudien_lv);
        lv.setFastScrollEnabled(true);
        // The list has no adapter until QueryDb finishes, so no row can be tapped before the data
        // exists.
        QueryDb querydb = new QueryDb();
        querydb.execute();
    }

    private class QueryDb extends AsyncTask<Void, Void, ArrayList<SlangModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SlangModel> doInBackground(Void... params) {
            // Runs on a worker thread, so the database read does not block the UI; the returned
            // list goes straight to onPostExecute.
            DbSlangs db = new DbSlangs(getApplicationContext());
            return db.queryDb();
        }

        @Override
        protected void onPostExecute(final ArrayList<SlangModel> models) {
            // Runs on the main thread; the listener keeps this same models list, so a clicked
            // position indexes the entry the adapter showed in that row.
            AdapterLv adapter = new AdapterLv(R.layout.item_thanhngu, models);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent in = new Intent(getApplicationContext(), DetailsWebview.class); // bg1 ->bg2
                    SlangModel model = models.get(position);
                    // The detail screen takes a RowDataText, so the slang title and content are
                    // copied into one.
                    RowDataText data = new RowDataText();
                    data.setkName(model.getTitle());
                    data.setkContent(model.getContent());
                    data.setkThumb("-1");
                    in.putExtra("data", data);
                    in.putExtra("type", 2);//2 la GONE 1 tab
                    in.putExtra("datatype", DataText.CATID_Slang);
                    in.putExtra("index", position);
                    startActivity(in);
                    MainActivity.loadQCFull();
                }
            });
        }
    }

    private class AdapterLv extends ArrayAdapter<SlangModel> implements SectionIndexer {
        List<SlangModel> listDatas = new ArrayList<>();
        int layoutId;

        public AdapterLv(int resource, List<SlangModel> objects) {
            super(getApplicationContext(), resource, objects);
            layoutId = resource;
            listDatas = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SlangModel model = listDatas.get(position);
            View row = convertView;
            // Reuses the recycled row when the list offers one and inflates only when convertView
            // is null; the text is set every time because a reused row still shows its previous
            // entry.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
            }
            TextView txt = (TextView) row.findViewById(R.id.txt_thanhngu);
            txt.setText(model.getTitle());
            return row;
        }

        //string index
        private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        @Override
        public Object[] getSections() {
            // Builds 27 one-character labels, '#' first and then A to Z, so section index i stands
            // for mSections.charAt(i).
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Walks backward from the requested section until some entry matches: for 'C' (index
            // 3) with no entry accepted for C, it tries B, then A, then section 0. Section 0 takes
            // the first entry whose catID starts with a character that StringMatcher.match accepts
            // against a digit 0 to 9.
            for (int i = sectionIndex; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(getItem(j).catID.charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        SlangModel mod = getItem(j);
                        if (StringMatcher.match(mod.catID, String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            // Reached when no section down to 0 matches any entry, including on an empty list, so
            // the scroll goes to the top.
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }
}
