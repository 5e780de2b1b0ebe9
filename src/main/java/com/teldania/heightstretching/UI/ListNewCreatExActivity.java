/*
 * Shows custom exercises from DatabaseHelper in one of two modes chosen by the "keycheck" extra: 1
 * lists all, 2 lists favorites. refreshList is the only place the list is loaded, and it builds a
 * fresh adapter on each call. Every change, a delete or a favorite toggle, writes to the database
 * first and then calls refreshList. Item clicks open OptionCreatExActivity with the item's
 * details.
 */
package com.teldania.heightstretching.UI;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.adapter.NewItemAdapter;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.ads.AdHelper;
import com.teldania.heightstretching.f.CustomExercise;

import java.util.ArrayList;

public class ListNewCreatExActivity extends AppCompatActivity implements NewItemAdapter.ItemClickListener, NewItemAdapter.ItemDeleteListener ,NewItemAdapter.ItemLoveListener {

    private ArrayList<CustomExercise> exercises = new ArrayList<>();
    private RecyclerView exerciseList;
    private DatabaseHelper exerciseDb;

    /**
     * Read once from the intent. Any value other than 1 or 2 leaves the list empty, so only
     * emptyText shows, with its text as set in the layout.
     */
    private int mode ;

    private TextView titleText ;
    private TextView emptyText ;

    @SuppressLint("SetTextI18n")
    private void refreshList() {
        // clear empties the current list before the database result replaces the reference. In
        // modes other than 1 and 2, the cleared list is what remains.
        exercises.clear();

        if (mode == 1) {
            exercises = exerciseDb.getAllExercises();
            titleText.setText(getString(R.string.bai_tap_da_tao));
            emptyText.setText(getString(R.string.chua_tao_bai_tap_moi));
        } else if (mode == 2) {
            exercises = exerciseDb.getFavoriteExercises();
            titleText.setText(getString(R.string.bai_tap_yeu_thich));
            emptyText.setText(getString(R.string.baitap_yeuthich));
        }

        final NewItemAdapter adapter;
        // When the list becomes empty, for example after the last delete, the old adapter is
        // removed and only emptyText is shown.
        if (exercises.size() > 0) {
            emptyText.setVisibility(View.GONE);
            // The layout manager and adapter are both set again on every refresh.
            exerciseList.setLayoutManager(new LinearLayoutManager(ListNewCreatExActivity.this, RecyclerView.VERTICAL, false));
            adapter = new NewItemAdapter(ListNewCreatExActivity.this,
                    exercises, this, this, this, new AdHelper(this, this));


            /* gán adapter vào RecyclerView*/
            exerciseList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            exerciseList.setAdapter(null);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_new_creat_ex);
        titleText = findViewById(R.id.titl_ex_new);
        emptyText = findViewById(R.id.txt_size);
        mode = getIntent().getIntExtra("keycheck", 0);
        exerciseDb =  new DatabaseHelper(ListNewCreatExActivity.this);
        exerciseList = findViewById(R.id.recyclerview_creat_db_ex);
        refreshList();


        findViewById(R.id.btn_finish_ex_created).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(int id, int position, int repeat, String name) {
        Intent optionIntent = new Intent(ListNewCreatExActivity.this, OptionCreatExActivity.class);
        optionIntent.putExtra("repeat", repeat);
        optionIntent.putExtra("id", id);
        // Extras are read back by key, so "posison" and the other keys must match the names the
        // receiving activity reads.
        optionIntent.putExtra("posison", position);
        optionIntent.putExtra("name", name);
       startActivity(optionIntent);
    }

    @Override
    public void onDeleteClick(final int id , int position) {

        final Dialog dialog = new Dialog(ListNewCreatExActivity.this);
                dialog.setContentView(R.layout.dialog_delete);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                RelativeLayout layoutDelete = dialog.findViewById(R.id.btn_delete_new);
                RelativeLayout layoutNo = dialog.findViewById(R.id.btn_no_new);

        layoutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is deleted by id only after confirmation; position plays no part. The
                // list is then rebuilt from the database.
                exerciseDb.deleteExercise(id);

                refreshList();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onLoveClick(int id, String name, int love, int repeat, String date, int position) {
        // Toggles the favorite flag, so 0 becomes 1 and 1 becomes 0, rewriting the whole record
        // with the other fields as passed. Any other love value writes nothing, but the list still
        // refreshes. In mode 2, an item that is unfavorited disappears on this refresh.
        if (love == 0) {
            exerciseDb.updateExercise(new CustomExercise(id, name, 1, repeat, date));
        } else if (love == 1) {
            exerciseDb.updateExercise(new CustomExercise(id, name, 0, repeat, date));
        }
        refreshList();
    }
}
