/*
 * Shows the videos of one album picked in Videos, one row each with thumbnail, file name, duration
 * and "size | format". onCreate reads the "pos" extra, takes that entry from the static
 * Videos.albumList and binds its parallel lists to a VideoAdapter. It finishes at once when the
 * extra is missing. Tapping a row starts MainActivity in a cleared task, with the video's index as
 * "position" and the album's index as "pos1".
 */
package com.media.mp3videoconverter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Videoss extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private VideoAdapter videoAdapter;
    ListView lv;
    boolean show_ad;
    /**
     * Sized to the album's video count when the album loads, with every entry false.
     */
    public boolean[] thumbnailsselection_video;
    /**
     * Empty at first, then replaced by the album's own lists. All of them must be the same length,
     * because getView reads them at one index.
     */
    ArrayList<String> pathList, nameList, sizeList, durList, nameOnlyList;
    ArrayList<Bitmap> bitmapList;
    ArrayList<Integer> idList;
    int position_clicked;
    Toolbar toolbar;
    VideoAlbumClass vac;
    AdView adView;
    Checkpro cp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilsone.langInit(this);
        setContentView(R.layout.activity_videos);
        toolbar = findViewById(R.id.tool_bar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cp = new Checkpro();
        show_ad = cp.checkifpro(this);

        adView = findViewById(R.id.adView);
        if (show_ad) {

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("BD397E58A8169DB70A1B31DD5DE9C191")
                    .addTestDevice("6761C8EE14373D880A99A3A5AF5C4E2F")
                    .build();

            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        lv = findViewById(R.id.listView1);
        lv.setOnItemClickListener(this);
        pathList = new ArrayList<String>();
        bitmapList = new ArrayList<Bitmap>();
        nameList = new ArrayList<String>();
        sizeList = new ArrayList<String>();
        durList = new ArrayList<String>();
        nameOnlyList = new ArrayList<String>();
        idList = new ArrayList<Integer>();

        // -1 marks a launch without the "pos" extra.
        position_clicked = getIntent().getIntExtra("pos", -1);

        if(position_clicked != -1){

            // Needs Videos to have built albumList in this process. The index is the row position
            // from Videos' list.
            vac = Videos.albumList.get(position_clicked);
            pathList = vac.getVideopathList();
            bitmapList = vac.getVideo_bitmap_list();
            nameList = vac.getVideo_name_list();
            sizeList = vac.getVideo_size_list();
            durList = vac.getVideo_dur_list();
            nameOnlyList = vac.getVideo_name_only_list();
            idList = vac.getVideo_id_list();

            thumbnailsselection_video = new boolean[pathList.size()];
            videoAdapter = new VideoAdapter();
            lv.setAdapter(videoAdapter);

        } else {

            finish();

        }

    }

    /**
     * The row count comes from pathList, and each row's position is also returned as its item and
     * its id.
     */
    public class VideoAdapter extends BaseAdapter {

        private LayoutInflater mInflater = (LayoutInflater) Videoss.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.listviewvideos, null);
                holder.imageview = convertView.findViewById(R.id.imageView1);
                holder.tv_filename = convertView.findViewById(R.id.textView1);
                holder.tv_dur = convertView.findViewById(R.id.textView2);
                holder.tv_size = convertView.findViewById(R.id.textView3);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            // Set visible every time, so a recycled row always shows its size text.
            holder.tv_size.setVisibility(View.VISIBLE);

            // A null thumbnail shows the layout's ic_launcher, not a recycled row's image.
            if (bitmapList.get(position) != null) {

                holder.imageview.setImageBitmap(bitmapList.get(position));

            } else {
                holder.imageview.setImageResource(R.drawable.ic_launcher);
            }

            holder.tv_filename.setText(nameList.get(position));
            holder.tv_dur.setText("Duration: " + durList.get(position));
            holder.tv_size.setText("Size | Type: " + sizeList.get(position));
            // Records the row position in the holder.
            holder.id = position;
            return convertView;
        }

    }

    class ViewHolder {
        int id;
        ImageView imageview;
        TextView tv_filename;
        TextView tv_dur;
        TextView tv_size;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onItemClick(AdapterView<?> arg0, View v, int position,
                            long arg3) {

        // The cleared task makes MainActivity the root of a new task, so going back from it does
        // not return to these lists. "position" is the video's index within the album, and "pos1"
        // is the album's index in Videos.albumList.
        Intent i = new Intent(Videoss.this, MainActivity.class);
        i.putExtra("position", position);
        i.putExtra("pos1", position_clicked);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        finish();
        return super.onKeyDown(keyCode, event);
    }

}
