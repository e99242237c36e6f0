/*
 * Shows the lines of one conversation topic and plays their audio, either one row at a time or as
 * an automatic run through the whole list. onCreate reads the topic's CSV asset into dataModels,
 * and the adapter draws the row flagged as playing with its own layout and play icon. Two players
 * share the audio: mediaTudong serves the automatic run and mediaSingle serves single-row
 * playback, and starting a run releases the single player. The run state ttTuDong decides what
 * list taps, the toolbar icon and the row icon do. During a run, PhatTuDong plays track index-1
 * and posts threadPhatTuDong to call itself once the track's duration has passed.
 */
package telvadex.learnchinese;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.MySQLiteHoithoaiYeuthich;
import app.utils.XulyFile;
import app.utils.XulyText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class HoithoaiChitiet extends Activity {
    ImageView audioToolbar;
    ListView lv;
    ArrayList<ItemModel> dataModels;
    AdapterLv adapter;
    /**
     * States of the automatic run: DANGCHOI while a track plays, PAUSE after the toolbar paused
     * it, STOP when idle.
     */
    public enum ENTrangThaiPlayTuDong {DANGCHOI, PAUSE, STOP};
    MediaPlayer mediaTudong;
    ENTrangThaiPlayTuDong ttTuDong = ENTrangThaiPlayTuDong.STOP;
    /**
     * 1-based pointer to the next track the run plays, so index-1 is the list position; PhatSingle
     * also plays index-1, which is why a tap sets index to position+1.
     */
    int index = 1;
    /**
     * Duration in ms of the current run track, used with startTime to work out how much time is
     * left when pausing.
     */
    double totalTime = 0;
    double startTime = 0;
    /**
     * Remaining ms of a paused track; nonzero means the track was resumed after a pause, so its
     * completion listener, not the timer, must advance the run. Example: a 3000 ms track paused
     * 1200 ms after start leaves 1800.
     */
    double timeLeft = 0;
    MediaPlayer mediaSingle = new MediaPlayer();
    double startTimeSingle = 0;
    double totalTimeSingle = 0;
    /**
     * 1 means the next row-icon tap must build a fresh single player; 0 means the tap toggles
     * pause and resume on the existing one.
     */
    int flagStartSingle = 1;
    /**
     * Play icon of the row last drawn as playing, captured in getView.
     */
    ImageView ivSinglePlay;
    int indexPlay = 0;
    /**
     * Becomes 1 once a playing row has been drawn and ivSinglePlay is set; the icon updates that
     * check it are skipped before that.
     */
    int DaGetView = 0;

    Handler h2 = new Handler();
    /**
     * Posted after each run track's duration; it calls PhatTuDong, which starts the next track
     * only if the run is still playing with no time left.
     */
    Runnable threadPhatTuDong = new Runnable() {
        @Override
        public void run() {
            PhatTuDong();
        }
    };

    @Override
    public void onBackPressed() {
        // If a run is playing it is stopped, then both players are released after the default back
        // handling.
        MainActivity.loadQCFull();
        super.onBackPressed();
        if (ttTuDong == ENTrangThaiPlayTuDong.DANGCHOI) {
            mediaTudong.stop();
            ttTuDong = ENTrangThaiPlayTuDong.STOP;
        }
        mediaTudong.release();
        mediaSingle.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any way out other than back: stop the run's timer and release both players.
        h2.removeCallbacks(threadPhatTuDong);
        mediaTudong.release();
        mediaSingle.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hoithoai_chitiet);
        AppController.sendAnalytics("HoithoaiHangngayChitiet", "Vào trang danh sách các phát âm trong hội thoại hàng ngày");
        MainActivity.HienThiQCBanner(this);
        audioToolbar = (ImageView) this.findViewById(R.id.toolbar_audio);

        TextView title = (TextView) findViewById(R.id.toolbar_text);
        String tit = getIntent().getStringExtra("title");
        title.setText(tit);
        title.setSelected(true);
        title.setTextColor(Color.WHITE);

        // The title with Vietnamese diacritics removed names the CSV asset under files_chu_de.
        tit = XulyText.BoDauTiengViet(tit);
        String data = XulyFile.getStringfromFile(getApplicationContext(),"files_chu_de/"+tit+".csv");
        dataModels = new ArrayList<ItemModel>();
        // Each line becomes one row; a line with fewer than four '#'-separated fields makes
        // nextToken throw NoSuchElementException.
        StringTokenizer sz = new StringTokenizer(data,"\n");
        while (sz.hasMoreTokens()) {
            StringTokenizer sz2 = new StringTokenizer(sz.nextToken(),"#");
            ItemModel mod = new ItemModel();
            mod.setTiengviet(sz2.nextToken());
            mod.setTiengtrung(sz2.nextToken());
            mod.setPhatam(sz2.nextToken());
            mod.setLinkmp3(sz2.nextToken());
            mod.setPlaying(false);
            dataModels.add(mod);
        }
        lv = (ListView) this.findViewById(R.id.hoithoai_chitiet_lv);
        adapter = new AdapterLv (HoithoaiChitiet.this, R.layout.item_hoithoai_chitiet, dataModels);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping the row already marked as playing does nothing.
                if (!dataModels.get(position).isPlaying()) {
                    index = position + 1;
                    if (ttTuDong == ENTrangThaiPlayTuDong.DANGCHOI) {
                        HienThiItemPlaying(position);
                        double now = System.currentTimeMillis();
                        double timeTroi = now - startTime;
                        timeLeft = totalTime - timeTroi;
                        // The pending advance is cancelled and the run stopped; with timeLeft back
                        // at 0 and the state STOP, XulyPhatTuDong restarts the run from the tapped
                        // row.
                        h2.removeCallbacks(threadPhatTuDong);
                        StopPhatTuDong();
                        timeLeft = 0;
                        XulyPhatTuDong();
                    } else if (ttTuDong == ENTrangThaiPlayTuDong.PAUSE) {
                        HienThiItemPlaying(position);
                        // A paused run is dropped and the tapped row is played on its own from the
                        // start.
                        StopPhatTuDong();
                        ChonBaiKhacPhatSingle();
                    } else if (ttTuDong == ENTrangThaiPlayTuDong.STOP) {
                        HienThiItemPlaying(position);
                        ChonBaiKhacPhatSingle();
                    }
                }
            }
        });
        // Created here so the first stop or release call has a player to act on.
        mediaTudong = new MediaPlayer();

        audioToolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The toolbar icon pauses a playing run, and otherwise resumes a paused run or
                // starts a new one.
                if (ttTuDong == ENTrangThaiPlayTuDong.DANGCHOI) {
                    XuLyPausePhatTuDong();
                } else {
                    XulyPhatTuDong();
                }
            }
        });
    }

    /**
     * Handles the row play icon outside a run: on a fresh start it plays row index-1 through
     * PhatSingle, otherwise it pauses or resumes the existing player and swaps the icon to match.
     */
    void XulyPhatSingleMedia() {
        if (flagStartSingle == 1) {
            PhatSingle();
            flagStartSingle = 0;
            if (DaGetView == 1) ivSinglePlay.setImageResource(R.drawable.i_audio_stop);
        }
        else{
            if (mediaSingle.isPlaying()) {
                mediaSingle.pause();
                ivSinglePlay.setImageResource(R.drawable.i_audio_play);
            }
            else {
                mediaSingle.start();
                ivSinglePlay.setImageResource(R.drawable.i_audio_stop);
            }
        }
    }

    /**
     * From PAUSE it only restarts the existing player, with no new timer, so the completion
     * listener ends that track; from any other state it starts the run at index, with timeLeft
     * cleared because PhatTuDong only acts when it is 0.
     */
    void XulyPhatTuDong() {
        audioToolbar.setImageResource(R.drawable.toolbar_audio_stop);
        if (DaGetView == 1) ivSinglePlay.setImageResource(R.drawable.i_audio_stop);

        if (ttTuDong == ENTrangThaiPlayTuDong.PAUSE) {
            mediaTudong.start();
            ttTuDong = ENTrangThaiPlayTuDong.DANGCHOI;
        }
        else {
            ttTuDong = ENTrangThaiPlayTuDong.DANGCHOI;
            timeLeft = 0;
            PhatTuDong();
        }
    }

    /**
     * Remaining time is wall clock since startTime subtracted from the duration.
     */
    void PausePhatTuDong() {
        ttTuDong = ENTrangThaiPlayTuDong.PAUSE;
        // The resumed track ends through its completion listener, so this track's timer must go.
        h2.removeCallbacks(threadPhatTuDong);
        mediaTudong.pause();
        double now = System.currentTimeMillis();
        double timeTroi = now - startTime;
        timeLeft = totalTime - timeTroi;
    }

    /**
     * Acts only when the run is playing and timeLeft is 0, so a callback that arrives after a
     * pause or stop starts nothing.
     */
    void PhatTuDong() {
        if (ttTuDong == ENTrangThaiPlayTuDong.DANGCHOI && timeLeft == 0) {
            // Wraps the run to the first row. Example with 5 rows: playing row 4 leaves index at
            // 6, so index-1 equals 5 and index resets to 1.
            if (index-1 == dataModels.size()) index = 1;
            // Single playback ends when a run track starts; the flag makes the next row-icon tap
            // build a new single player instead of touching the released one.
            mediaSingle.release();
            flagStartSingle = 1;
            // Each track gets a new player, so the completion listener below is attached to that
            // track only.
            mediaTudong.release();
            mediaTudong = new MediaPlayer();
            mediaTudong.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // A track resumed after a pause ends here instead of via the delayed callback
                    if (ttTuDong == ENTrangThaiPlayTuDong.DANGCHOI && timeLeft != 0) {
                        timeLeft = 0;
                        PhatTuDong();
                    }
                }
            });
            String path = "audio_chu_de/"+dataModels.get(index-1).linkmp3;
            try {
                AssetFileDescriptor descriptor = getAssets().openFd(path);
                // openFd gives a descriptor into the packaged asset, so the offset and length
                // select the clip; the descriptor can be closed once the player has it.
                mediaTudong.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mediaTudong.prepare();
                mediaTudong.setVolume(0.2f, 0.2f);
                mediaTudong.setLooping(false);
                mediaTudong.start();
                startTime = System.currentTimeMillis();
                totalTime = mediaTudong.getDuration();
                // Schedules the next track 100 ms after this one should end. Example: a 2500 ms
                // track posts the callback at 2600 ms.
                h2.postDelayed(threadPhatTuDong, (int) totalTime+100);
                // Highlights and scrolls to the row just started, then moves index to the next
                // one.
                HienThiItemPlayingTuDong(index-1);
                index++;
            } catch (IOException e) {
                // An unreadable asset is only logged, and no advance is scheduled.
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays row index-1 on a new single player; its completion listener resets the icon and sets
     * the flag so the next tap replays from the start.
     */
    void PhatSingle() {
        mediaSingle.release();
        mediaSingle = new MediaPlayer();
        mediaSingle.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                ivSinglePlay.setImageResource(R.drawable.i_audio_play);
                flagStartSingle = 1;
            }
        });
        String path = "audio_chu_de/"+dataModels.get(index-1).linkmp3;
        try {
            AssetFileDescriptor descriptor = getAssets().openFd(path);
            mediaSingle.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mediaSingle.prepare();
            mediaSingle.setVolume(0.2f, 0.2f);
            mediaSingle.setLooping(false);
            mediaSingle.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the tapped row from the start and marks single playback as begun, so the next icon
     * tap pauses it.
     */
    void ChonBaiKhacPhatSingle() {
        PhatSingle();
        flagStartSingle = 0;
        if (DaGetView == 1) ivSinglePlay.setImageResource(R.drawable.i_audio_stop);
    }

    /**
     * Exactly one row is flagged as playing; the list is redrawn on the UI thread and that row is
     * scrolled to 400 px from the top.
     */
    void HienThiItemPlayingTuDong(final int index) {
        for (ItemModel model : dataModels) model.setPlaying(false);
        dataModels.get(index).setPlaying(true);
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                adapter.notifyDataSetChanged();
                lv.setSelectionFromTop(index, 400);
            }
        });
    }

    /**
     * Same as HienThiItemPlayingTuDong but without scrolling, for rows the user tapped.
     */
    void HienThiItemPlaying(final int index) {
        for (ItemModel model : dataModels) model.setPlaying(false);
        dataModels.get(index).setPlaying(true);
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears the timing fields and the pending callback, then stops and releases the run player;
     * PhatTuDong builds a new one on the next run.
     */
    void StopPhatTuDong() {
        ttTuDong = ENTrangThaiPlayTuDong.STOP;
        h2.removeCallbacks(threadPhatTuDong);
        audioToolbar.setImageResource(R.drawable.toolbar_audio_play);
        ivSinglePlay.setImageResource(R.drawable.i_audio_play);
        startTime = 0;
        timeLeft = 0;
        totalTime = 0;
        mediaTudong.stop();
        mediaTudong.release();
    }

    void XuLyPausePhatTuDong() {
        ttTuDong = ENTrangThaiPlayTuDong.PAUSE;
        PausePhatTuDong();
        audioToolbar.setImageResource(R.drawable.toolbar_audio_play);
        ivSinglePlay.setImageResource(R.drawable.i_audio_play);
    }

    /**
     * One CSV row: its four fields in column order plus the flag that picks the highlighted
     * layout.
     */
    public class ItemModel{
        String tiengviet;
        String tiengtrung;
        String phatam;
        String linkmp3;
        boolean isPlaying;
        public boolean isPlaying() {
            return isPlaying;
        }
        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }
        public String getTiengviet() {
            return tiengviet;
        }
        public void setTiengviet(String tiengviet) {
            this.tiengviet = tiengviet;
        }
        public String getTiengtrung() {
            return tiengtrung;
        }
        public void setTiengtrung(String tiengtrung) {
            this.tiengtrung = tiengtrung;
        }
        public String getPhatam() {
            return phatam;
        }
        public void setPhatam(String phatam) {
            this.phatam = phatam;
        }
        public String getLinkmp3() {
            return linkmp3;
        }
        public void setLinkmp3(String linkmp3) {
            this.linkmp3 = linkmp3;
        }
    }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemModel model = listDatas.get(position);
            View row;
            LayoutInflater inflater = ctx.getLayoutInflater();
            if (model.isPlaying()) {
                row = inflater.inflate(R.layout.item_hoithoai_chitiet_play, parent, false);
                TextView tiengtrung = (TextView) row.findViewById(R.id.itemlv_tiengtrung);
                tiengtrung.setText(model.getTiengtrung());
                TextView phatam = (TextView) row.findViewById(R.id.itemlv_phatam);
                phatam.setText(model.getPhatam());
                DaGetView = 1;
                ivSinglePlay = (ImageView) row.findViewById(R.id.itemlv_icon_play);
                ivSinglePlay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (ttTuDong == ENTrangThaiPlayTuDong.DANGCHOI) {
                            // PhatTuDong already advanced index, so stepping it back points
                            // index-1 at the track that was playing. Example: playing row 2 left
                            // index at 3, which becomes 2.
                            index--;
                            StopPhatTuDong();
                            ivSinglePlay.setImageResource(R.drawable.i_audio_play);
                        } else if (ttTuDong == ENTrangThaiPlayTuDong.PAUSE) {
                            // A paused run is dropped and this row starts single playback.
                            StopPhatTuDong();
                            XulyPhatSingleMedia();
                        } else if (ttTuDong == ENTrangThaiPlayTuDong.STOP) {
                            XulyPhatSingleMedia();
                        }
                    }
                });
            }
            else row = inflater.inflate(R.layout.item_hoithoai_chitiet, parent, false);

            TextView tv = (TextView) row.findViewById(R.id.itemlv_tiengviet);
            final ImageView ivThich = (ImageView) row.findViewById(R.id.itemlv_icon_yeuthich);
            // The favourite state is looked up in SQLite by the row's tiengviet text; the click
            // below toggles it by removing that text or inserting the whole model.
            if (MySQLiteHoithoaiYeuthich.KiemTraDathichTheoTieuDe(HoithoaiChitiet.this,model.getTiengviet()))
                ivThich.setImageResource(R.drawable.thich);
            else ivThich.setImageResource(R.drawable.bothich_content);
            ivThich.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (MySQLiteHoithoaiYeuthich.KiemTraDathichTheoTieuDe(HoithoaiChitiet.this,model.getTiengviet())) {
                        MySQLiteHoithoaiYeuthich.removeFromYeuthichTheoTieude(getApplicationContext(),model.getTiengviet());
                        ivThich.setImageResource(R.drawable.bothich_content);
                        Toast t = Toast.makeText(getApplicationContext(), "Removed from favorite", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                    else {
                        MySQLiteHoithoaiYeuthich.insertYeuthich(HoithoaiChitiet.this, model);
                        ivThich.setImageResource(R.drawable.thich);
                        Toast t = Toast.makeText(getApplicationContext(), "Favorited", Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }
            });
            tv.setText(model.getTiengviet());
            return row;
        }

    }
}
