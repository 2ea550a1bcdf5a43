/*
 * Shows a list screen of ColorLookUp entries passed in by the launching Intent, titled with a
 * placeholder string from the same Intent. Tapping an entry closes the screen and hands the chosen
 * ColorLookUp to a listener held in a static field. A caller registers that listener with the
 * static setter; because it is static, it is shared by every instance and stays set after the
 * activity finishes.
 */
package com.gallator.workspace.views.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gallator.workspace.R;
import com.gallator.workspace.adapters.ColorListAdapter;
import com.gallator.workspace.model.ColorLookUp;
import com.gallator.workspace.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerListActivity extends BaseActivity {

    @BindView(R.id.colorListSearchView)
    SearchView colorListSearchView;
    @BindView(R.id.rv_colorList)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    String controlPlaceholder;
    List<ColorLookUp> colorLookUps = new ArrayList<>();
    /**
     * Static, so a listener set once keeps receiving picks from later instances of this screen
     * until it is replaced.
     */
    private static OnClickListener onClickListener;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_color_picker_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The extra keys must match the ones the launcher used; the list from the Intent replaces
        // the empty default list.
        colorLookUps = getIntent().getParcelableArrayListExtra("COLOR_LOOK_UPS");
        controlPlaceholder = getIntent().getStringExtra("CONTROL_PLACEHOLDER");

        provideToolbar();
        setupRecyclerView();

    }

    private void provideToolbar() {

        toolbar.setTitle(controlPlaceholder);
        toolbar.setBackgroundColor(ContextCompat.getColor(ColorPickerListActivity.this.activity, R.color.light_blue));

        // The toolbar's navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setupRecyclerView() {
        // initialize the layout manager
        RecyclerView.LayoutManager manager = new LinearLayoutManager(ColorPickerListActivity.this.activity);
        recyclerView.setLayoutManager(manager);

        // add the color look ups to the view holder
        ColorListAdapter adapter = new ColorListAdapter(colorLookUps, activity);
        recyclerView.setAdapter(adapter);

        // handle the click behaviour of the item
        adapter.setOnClickListener(new ColorListAdapter.OnClickListener() {
            @Override
            public void onClickListener(int position, ColorLookUp value) {
                // finish() only schedules closing, so the listener still runs during this call. It
                // is skipped when no listener has been set.
                finish();
                if (onClickListener != null) {
                    onClickListener.onClickListener(value);
                }
            }
        });

    }

    /**
     * Stores the listener for all instances and returns the value just stored; passing null stops
     * picks from being forwarded.
     */
    public static OnClickListener setOnClickListener(OnClickListener onClickListener) {
        return ColorPickerListActivity.onClickListener = onClickListener;
    }

    /**
     * Receives only the chosen ColorLookUp; the row position reported by the adapter is not passed
     * on.
     */
    public interface OnClickListener {
        void onClickListener(ColorLookUp colorLookUp);
    }

}
