/*
 * Shows one card per material title and routes a tap by that title. The exact titles Sinonim and
 * Antonim open the word-list screen, passing the title as an extra. Any other title opens the
 * material viewer with its URL and title.
 */
package com.welnetro.cat_app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.MateriShowActivity;
import com.welnetro.cat_app.Model.Materi;
import com.welnetro.cat_app.R;
import com.welnetro.cat_app.SinonimAntonimActivity;

import java.util.ArrayList;

public class MateriAdapter extends RecyclerView.Adapter<MateriAdapter.viewHolder>{
    Context context;
    ArrayList<Materi> materiArrayList;

    public MateriAdapter(Context context, ArrayList<Materi> materiArrayList) {
        this.context = context;
        this.materiArrayList = materiArrayList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new viewHolder(LayoutInflater.from(context).inflate(R.layout.item_materi,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        holder.judulMateri.setText(materiArrayList.get(position).getJudulMateri());
        // Every card gets the same background on bind; the background does not depend on the item.
        holder.cardView.setBackgroundResource(R.drawable.button_3);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is exact and case-sensitive, so a title such as sinonim falls
                // through to MateriShowActivity and its Url.
                if (materiArrayList.get(position).getJudulMateri().equals("Sinonim")){
                    Intent intent = new Intent(context, SinonimAntonimActivity.class);
                    intent.putExtra("judulMateri","Sinonim");
                    context.startActivity(intent);
                }else if (materiArrayList.get(position).getJudulMateri().equals("Antonim")){
                    Intent intent = new Intent(context, SinonimAntonimActivity.class);
                    intent.putExtra("judulMateri","Antonim");
                    context.startActivity(intent);
                }else {
                    // These extras use the keys Url and JudulMateri, while the word-list branches
                    // use judulMateri. Each receiving screen reads its own key.
                    Intent intent = new Intent(context, MateriShowActivity.class);
                    intent.putExtra("Url",materiArrayList.get(position).getUrl());
                    intent.putExtra("JudulMateri", materiArrayList.get(position).getJudulMateri());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return materiArrayList.size();
    }

    class viewHolder extends RecyclerView.ViewHolder{
        TextView judulMateri;
        CardView cardView;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            judulMateri = itemView.findViewById(R.id.judul_materi);
            cardView = itemView.findViewById(R.id.card_materi);
        }
    }
}
