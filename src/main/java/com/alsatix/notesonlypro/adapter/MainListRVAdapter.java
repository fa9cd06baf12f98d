/*
 * Shows MainListItem rows in a RecyclerView and routes touches on them. Binding fills each row
 * with its title, trimmed note, modified text and a tint in the item's color. The list given to
 * the constructor is stored as is, and remove and insertItem change it in place and notify the
 * view. A tap on a row opens NoteEditorActivity for that item's id. A tap on the options icon, or
 * a long press, goes to the ActionListener set through setActionListener. changeListLayout sets
 * how many trailing items get extra bottom margin: 1 in linear mode and 2 in grid mode.
 */
package com.alsatix.notesonlypro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alsatix.notesonlypro.R;
import com.alsatix.notesonlypro.activity.NoteEditorActivity;
import com.alsatix.notesonlypro.db.DatabaseDataDealer;
import com.alsatix.notesonlypro.fragment.MainListFragment;
import com.alsatix.notesonlypro.model.MainListItem;
import com.alsatix.notesonlypro.utils.Utils;

import java.util.ArrayList;

public class MainListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Set in onAttachedToRecyclerView; insertItem scrolls through it.
     */
    private RecyclerView recyclerView;
    private DatabaseDataDealer databaseDataDealer;

    private ArrayList<MainListItem> mainListItems;

    private RecyclerView.ItemAnimator itemAnimator;

    /**
     * Scratch references, overwritten on every bind with the bound holder's own layout params.
     */
    private RecyclerView.LayoutParams childParams;
    private RelativeLayout.LayoutParams noteParams;
    private RelativeLayout.LayoutParams noNoteParams;

    private int currentLayoutMode = MainListFragment.LINEAR_LAYOUT;
    /**
     * Count of items at the end of the list that get the large bottom margin; equals the column
     * count of the current layout.
     */
    private int numberOfItemsToApplyMargin = 1;

    private Drawable drawableOptions;

    private ActionListener actionListener;

    /**
     * Receives the item and its adapter position for both options-icon taps and long presses.
     */
    public interface ActionListener{
        void onShowOptions(MainListItem item, int position);
    }

    public MainListRVAdapter(ArrayList<MainListItem> mainListItems, Fragment fragment) {

        this.mainListItems = mainListItems;
        this.context = fragment.getContext();
        this.databaseDataDealer = new DatabaseDataDealer(context);

        // The icon is drawn at alpha 50 out of 255, so it appears faint; this single Drawable
        // object is handed to every holder's icon.
        this.drawableOptions = ContextCompat.getDrawable(context, R.drawable.ic_more_vert_to_right);
        if(this.drawableOptions != null){
            this.drawableOptions.setAlpha(50);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        itemAnimator = recyclerView.getItemAnimator();
    }

    public class MainListItemVH extends RecyclerView.ViewHolder{
        View rootView;
        public ImageView iconAction;

        TextView title, note, modified;

        private Drawable containerDrawable;

        MainListItemVH(View v) {
            super(v);

            rootView = v.findViewById(R.id.main_list_item_view);

            iconAction = v.findViewById(R.id.icon_action);
            iconAction.setImageDrawable(drawableOptions);

            this.title = v.findViewById(R.id.title);
            this.note = v.findViewById(R.id.detail);
            this.modified = v.findViewById(R.id.modified);


            //set click_listener
            OnClickListenerRVA clickListener = new OnClickListenerRVA(this);
            v.setOnClickListener(clickListener);
            v.setOnLongClickListener(new OnLongPressListenerRVA(this));
            iconAction.setOnClickListener(clickListener);

            // The background drawable is kept on the holder so onBindViewHolder can tint it again
            // for whichever item it is showing.
            containerDrawable = ContextCompat.getDrawable(context, R.drawable.container);
            rootView.setBackground(containerDrawable);
        }
    }


    /**
     * Values other than the two layout constants still update currentLayoutMode but keep the
     * previous margin count.
     */
    public void changeListLayout(int listLayout){

        if(listLayout == MainListFragment.LINEAR_LAYOUT)
            this.numberOfItemsToApplyMargin = 1;
        else if(listLayout == MainListFragment.GRID_LAYOUT)
            this.numberOfItemsToApplyMargin = 2;

        this.currentLayoutMode = listLayout;

        // A full rebind is needed because the margin count changes which positions count as the
        // last ones.
        notifyDataSetChanged();

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_list_item_layout, parent, false);
        return new MainListItemVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MainListItemVH viewHolder = (MainListItemVH) holder;

        MainListItem mainListItem = mainListItems.get(position);

        // Extra bottom space for the last row(s) so they are not hidden behind the FAB
        if(position >= (mainListItems.size() - numberOfItemsToApplyMargin)){
            childParams = (RecyclerView.LayoutParams)viewHolder.rootView.getLayoutParams();
            childParams.bottomMargin = Utils.dpToPx(150);
            viewHolder.rootView.setLayoutParams(childParams);
        }else{
            childParams = (RecyclerView.LayoutParams)viewHolder.rootView.getLayoutParams();
            // Holders are recycled, so a margin left from an earlier bind at a trailing position
            // is reset to 0 here.
            if(childParams.bottomMargin > 0){
                childParams.bottomMargin = 0;
                viewHolder.rootView.setLayoutParams(childParams);
            }
        }

        // When the title is empty, the note stands in for it: a 30-character note shows its first
        // 25 characters, and a note of 24 characters or fewer shows in full.
        if(mainListItem.getTitle().length() > 0){
            viewHolder.title.setText(mainListItem.getTitle());
        }else{
            if(mainListItem.getNote().length() > 24){
                viewHolder.title.setText(mainListItem.getNote().substring(0,25));
            }else{
                viewHolder.title.setText(mainListItem.getNote());
            }
        }

        noteParams = (RelativeLayout.LayoutParams) viewHolder.note.getLayoutParams();
        // A note that is empty or only whitespace gets height 0, which collapses the detail line.
        if(mainListItem.getNote().trim().length() > 0){
            noteParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }else{
            noteParams.height = 0;
        }
        viewHolder.note.setLayoutParams(noteParams);
        viewHolder.note.setText(mainListItem.getNote().trim());
        viewHolder.modified.setText(mainListItem.getModifiedString());

        // SRC_ATOP tints only the drawable's opaque pixels, so the container's shape keeps its
        // outline in the item's color.
        viewHolder.containerDrawable.setColorFilter(mainListItem.getColorCode(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getItemCount() {
        return mainListItems.size();
    }

    /**
     * Removes from the shared list and animates the removal; the position must be a valid index.
     */
    public void remove(int position) {
        mainListItems.remove(position);
        this.notifyItemRemoved(position);
    }

    public void insertItem(int pos,MainListItem mainListItem){
        mainListItems.add(pos, mainListItem);
        notifyItemInserted(pos);
        // Scrolls to the top whatever pos was inserted.
        recyclerView.smoothScrollToPosition(0);
    }

    class OnLongPressListenerRVA implements View.OnLongClickListener{

        private MainListItemVH vh;

        OnLongPressListenerRVA(
            MainListItemVH vh){
            this.vh = vh;
        }

        @Override
        public boolean onLongClick(View v) {

            // NO_POSITION means the holder no longer maps to an item, for example during a
            // removal; returning false leaves the long press unconsumed.
            int holderPosition = vh.getAdapterPosition();
            if(holderPosition == RecyclerView.NO_POSITION){
                return false;
            }

            actionListener.onShowOptions(
                mainListItems.get(holderPosition), holderPosition
            );
            return true;
        }
    }

    class OnClickListenerRVA implements View.OnClickListener{

        private MainListItemVH vh;

        OnClickListenerRVA(
                MainListItemVH vh){
            this.vh = vh;
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // The position is read at click time, not at bind time, so it stays correct after
            // inserts and removals.
            int holderPosition = vh.getAdapterPosition();
            if(holderPosition == RecyclerView.NO_POSITION){
                return;
            }

            switch(id){
                case R.id.icon_action: {
                    actionListener.onShowOptions(
                            mainListItems.get(holderPosition), holderPosition
                    );
                }break;
                default: {
                    Intent i = new Intent(context, NoteEditorActivity.class);
                    // The editor receives the item id with MODE 1 and SHOW_AD true, unlike the add
                    // button, which sends no extras.
                    i.putExtra("ITEM_ID", mainListItems.get(holderPosition).getId());
                    i.putExtra("MODE", 1);
                    i.putExtra("SHOW_AD", true);
                    context.startActivity(i);
                }
                break;
            }

        }
    }

    /**
     * Must be set before any options tap or long press, since both call actionListener directly.
     */
    public void setActionListener(ActionListener _actionListener){
        this.actionListener = _actionListener;
    }
}
