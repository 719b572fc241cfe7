/*
 * Lists practice sets as cards numbered from one and keeps each card in step with the user's
 * stored score for that set under NilaiUser, then userId, then the set id. onBindViewHolder
 * attaches a live listener for each row and stores it on the holder, so onViewRecycled can detach
 * it. Tapping a card opens a dialog that either starts the set in SoalsActivity or loads the set's
 * questions once and opens PembahasanActivity with an array built from them. The user id and full
 * name travel to both screens as intent extras, along with the set id.
 */
package com.welnetro.cat_app.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Model.IdLatihan;
import com.welnetro.cat_app.Model.Nilai;
import com.welnetro.cat_app.Model.Soals;
import com.welnetro.cat_app.PembahasanActivity;
import com.welnetro.cat_app.R;
import com.welnetro.cat_app.SoalsActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class LatihanAdapter extends RecyclerView.Adapter<LatihanAdapter.viewHolder> {
    Context context;
    ArrayList<IdLatihan> soalsArrayList;
    String namaLengkap;
    private DatabaseReference databaseReference;
    String userId;
    /**
     * Rebuilt as a fresh 100-slot array on every key-button tap and filled in the order Firebase
     * returns the set's question children, so slots past the last child stay null.
     */
    private String[] ArrayJawaban;
    /**
     * Write index for ArrayJawaban. It is a field rather than a local, so it keeps its last value
     * between loads until the load resets it.
     */
    int i=0;
    /**
     * Holds the last score read by any row's listener; each callback overwrites it before reading
     * from it.
     */
    Nilai nilai;

    public LatihanAdapter(Context context, ArrayList<IdLatihan> soalsArrayList, String namaLengkap, String userId) {
        this.context = context;
        this.soalsArrayList = soalsArrayList;
        this.namaLengkap = namaLengkap;
        this.userId = userId;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new viewHolder(LayoutInflater.from(context).inflate(R.layout.item_latihan,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Cards are numbered by adapter position, so position 0 reads Latihan 1 whatever the set
        // id is.
        holder.latihan.setText("Latihan " + String.valueOf(position+1));
        // This listener stays attached until the row is recycled and fires again whenever the node
        // changes. A score written after finishing a set therefore updates the row without
        // rebinding.
        holder.nilaiRef = FirebaseDatabase.getInstance().getReference("NilaiUser").child(userId).child(soalsArrayList.get(position).getId());
        holder.nilaiListener = holder.nilaiRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An existing node means the set has been finished. The row shows the done layout,
                // the pass label and the three scores, and hides the not-yet-done text.
                if (snapshot.exists()){
                    holder.linearLayout.setBackgroundResource(R.drawable.button_3);
                    holder.layoutSudah.setVisibility(View.VISIBLE);
                    holder.cardNilai.setVisibility(View.VISIBLE);
                    nilai = snapshot.getValue(Nilai.class);
                    holder.keterangan.setVisibility(View.INVISIBLE);
                    holder.ketLulus.setText(nilai.getKeterangan());
                    // Scores are joined with four spaces in the order TWK, TIU, TKP so they fit on
                    // one line.
                    holder.ketNilai.setText(nilai.getNilaiTwk() + "    " + nilai.getNilaiTiu() + "    " + nilai.getNilaiTkp());
                    // Only the exact label Belum Lulus shows the sad icon; any other label shows
                    // the trophy. Both icons get a visibility on every call, because holders are
                    // reused.
                    if (nilai.getKeterangan().equals("Belum Lulus")){
                        holder.icon_tdk_lulus.setVisibility(View.VISIBLE);
                        holder.icon_lulus.setVisibility(View.INVISIBLE);
                    }else {
                        holder.icon_lulus.setVisibility(View.VISIBLE);
                        holder.icon_tdk_lulus.setVisibility(View.INVISIBLE);
                    }
                }else {
                    // With no node yet, the card gets the other background and only the
                    // not-yet-done text. This resets a reused holder that last showed a finished
                    // set.
                    holder.linearLayout.setBackgroundResource(R.drawable.button_4);
                    holder.cardNilai.setVisibility(View.INVISIBLE);
                    holder.keterangan.setVisibility(View.VISIBLE);
                    holder.layoutSudah.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        holder.latihanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //alert persiapan
                View v = LayoutInflater.from(context).inflate(R.layout.alert_persiapan_mengerjakan, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setView(v);
                RelativeLayout kembaliBtn = v.findViewById(R.id.kembali_alert_pengerjaan);
                RelativeLayout mulaiBtn = v.findViewById(R.id.mulai_alert_pengerjaan);
                RelativeLayout kunciBtn = v.findViewById(R.id.kunci_alert_pengerjaan);
                final AlertDialog dialog = alertDialog.create();

                kembaliBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                mulaiBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the quiz for this set and then closes the dialog, so returning
                        // from the quiz does not land back on it.
                        Intent intent = new Intent(context, SoalsActivity.class);
                        intent.putExtra("nomorLatihan",soalsArrayList.get(position).getId());
                        intent.putExtra("namaLengkap",namaLengkap);
                        intent.putExtra("idUser",userId);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });
                kunciBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The set id is read when the button is tapped, from the position captured
                        // at bind time.
                        String idLatihan = soalsArrayList.get(position).getId();
                        ArrayJawaban = new String[100];
                        databaseReference = FirebaseDatabase.getInstance().getReference("Soal")
                                .child(idLatihan)
                                .child("dataSoal");
                        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Reset here because the field keeps the count from the previous
                                // load, and a second tap would otherwise write past the old
                                // entries.
                                i = 0;
                                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                                    Soals soals = postSnapshot.getValue(Soals.class);
                                    // The first 65 children store option 1 and the rest store
                                    // option 5, which matches how PembahasanAdapter picks the key
                                    // for each index. For example, child 64 stores getJawaban1 and
                                    // child 65 stores getJawaban5.
                                    if (i < 65) {
                                        ArrayJawaban[i] = soals.getJawaban1();
                                    }
                                    else {
                                        ArrayJawaban[i] = soals.getJawaban5();
                                    }
                                    i++;
                                }
                                // Started only once the snapshot has arrived, so the explanation
                                // screen gets a filled array. If the read fails, a toast shows
                                // instead and nothing opens.
                                Intent intent = new Intent(context,PembahasanActivity.class);
                                intent.putExtra("Array",ArrayJawaban);
                                intent.putExtra("idLatihan", idLatihan);
                                intent.putExtra("namaLengkap",namaLengkap);
                                intent.putExtra("idUser",userId);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                Toast.makeText(context, "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull viewHolder holder) {
        // Detaches the listener added in onBindViewHolder. Without this, a reused holder would
        // keep receiving updates for its old set and overwrite the views of the row now bound to
        // it.
        holder.nilaiRef.removeEventListener(holder.nilaiListener);
    }

    @Override
    public int getItemCount() {
        return soalsArrayList.size();
    }

    /**
     * Looks up the row's views once per inflation. nilaiRef and nilaiListener are set on every
     * bind and cleared through onViewRecycled.
     */
    class viewHolder extends RecyclerView.ViewHolder{
        TextView latihan, keterangan, ketNilai, ketLulus;
        RelativeLayout cardNilai;
        CardView latihanBtn;
        RelativeLayout layoutSudah;
        LinearLayout linearLayout;
        ImageView icon_lulus, icon_tdk_lulus;
        DatabaseReference nilaiRef;
        ValueEventListener nilaiListener;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.layout_card_latihan);
            cardNilai = itemView.findViewById(R.id.card_nilai);
            ketNilai = itemView.findViewById(R.id.keterangan_nilai);
            icon_tdk_lulus = itemView.findViewById(R.id.icon_sad);
            icon_lulus = itemView.findViewById(R.id.icon_trophy);
            ketLulus = itemView.findViewById(R.id.keterangan);
            layoutSudah = itemView.findViewById(R.id.layout_sudah_mengerjakan);
            latihan = itemView.findViewById(R.id.latihan_soal);
            keterangan = itemView.findViewById(R.id.ket_belum_mengerjakan);
            latihanBtn = itemView.findViewById(R.id.latihan_btn);
        }
    }
}
