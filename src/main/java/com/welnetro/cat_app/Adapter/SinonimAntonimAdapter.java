/*
 * Shows a plain list of words with one card per string, in list order. Binding only sets the text,
 * and the rows have no click handling.
 */
package com.welnetro.cat_app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.R;

import java.util.ArrayList;

public class SinonimAntonimAdapter extends RecyclerView.Adapter<SinonimAntonimAdapter.viewHolder> {
    Context context;
    ArrayList<String> sinonimAntonimArrayList;

    public SinonimAntonimAdapter(Context context, ArrayList<String> sinonimAntonimArrayList) {
        this.context = context;
        this.sinonimAntonimArrayList = sinonimAntonimArrayList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new viewHolder(LayoutInflater.from(context).inflate(R.layout.item_sinonim_antonim,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int i) {
        // The string is shown exactly as stored. The list is held by reference, so changes to it
        // appear only after the owner tells the adapter through a RecyclerView notify call.
        holder.kataSinonimAntonim.setText(sinonimAntonimArrayList.get(i));
    }

    @Override
    public int getItemCount() {
        return sinonimAntonimArrayList.size();
    }

    /**
     * Looks up the word label and its card once for each inflated row.
     */
    class viewHolder extends RecyclerView.ViewHolder{
        TextView kataSinonimAntonim;
        CardView cardSinonimAntonim;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            kataSinonimAntonim = itemView.findViewById(R.id.sinonim_antonim_kata);
            cardSinonimAntonim = itemView.findViewById(R.id.sinonim_antonim_card);
        }
    }
}
