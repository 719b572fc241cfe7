/*
 * Binds each question of a set into a review card and chooses the layout by index. Indices 0 to 34
 * use plain text views, 35 to 64 render the question and explanation with MathView, and 65 onwards
 * list all five options with their numbers and hide the explanation title. In each band the row
 * compares the key with ArrayJawaban at the same index and colours the card red or white. Every
 * colour and visibility is set on each bind, so a reused holder keeps nothing from its previous
 * row.
 */
package com.welnetro.cat_app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Model.Soals;
import com.welnetro.cat_app.R;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

/**
 * Shows each question with its key, the user's answer and the explanation. ArrayJawaban holds the
 * user's answers and is indexed like soalsArrayList. A row turns red when the stored answer differs
 * from the key.
 */
public class PembahasanAdapter extends RecyclerView.Adapter<PembahasanAdapter.viewHolder> {
    Context context;
    ArrayList<Soals> soalsArrayList;
    /**
     * Scratch string for the question text with the answer note appended; it is rewritten on each
     * bind that needs it.
     */
    String soal;
    /**
     * Held by reference and read at index i for row i, so it needs at least as many slots as there
     * are questions.
     */
    String[] ArrayJawaban;

    public PembahasanAdapter(Context context, ArrayList<Soals> soalsArrayList, String[] arrayJawaban) {
        this.context = context;
        this.soalsArrayList = soalsArrayList;
        ArrayJawaban = arrayJawaban;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new viewHolder(LayoutInflater.from(context).inflate(R.layout.pembahasan_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int i) {
        // The number label shows the question's id field, not its position.
        holder.nomorSoal.setText(soalsArrayList.get(i).getId());
        // Worked bands: i = 10 goes to the plain-text branch, i = 40 to the MathView branch and i
        // = 70 to the five-option branch.
        if (i < 65) {
            holder.pembahasanTitle.setVisibility(View.VISIBLE);
            if (i > 34){
                // Only one view of each text/MathView pair is visible per row. Both visibilities
                // are set each time because a holder can move between bands.
                holder.pembahasan.setVisibility(View.INVISIBLE);
                holder.pembahasanMath.setVisibility(View.VISIBLE);
                holder.pembahasanMath.setDisplayText(soalsArrayList.get(i).getPenjelasan());

                holder.soalMath.setVisibility(View.VISIBLE);
                holder.soal.setVisibility(View.INVISIBLE);

                holder.jawaban.setText(soalsArrayList.get(i).getJawaban1());
                // Option 1 is the key here. A null entry in ArrayJawaban never equals it, so an
                // unanswered row also turns red.
                if (!soalsArrayList.get(i).getJawaban1().equals(ArrayJawaban[i])) {
                    holder.cardPembahasan.setCardBackgroundColor(Color.rgb(239, 83, 80));

                    holder.nomorSoal.setTextColor(Color.WHITE);
                    holder.soalMath.setTextColor(Color.WHITE);
                    holder.jawaban.setTextColor(Color.WHITE);
                    holder.pembahasanMath.setTextColor(Color.WHITE);

                    // The note names the wrong option the user picked. If the stored value matches
                    // none of options 2 to 5, which includes a null slot, the row says the
                    // question was not answered.
                    if (soalsArrayList.get(i).getJawaban2().equals(ArrayJawaban[i])
                            || soalsArrayList.get(i).getJawaban3().equals(ArrayJawaban[i])
                            || soalsArrayList.get(i).getJawaban4().equals(ArrayJawaban[i])
                            || soalsArrayList.get(i).getJawaban5().equals(ArrayJawaban[i])) {
                        soal = soalsArrayList.get(i).getSoal() + "\n\n(Jawaban Anda adalah: "+ArrayJawaban[i]+")";
                        holder.soalMath.setDisplayText(soal);
                    } else {
                        soal = soalsArrayList.get(i).getSoal() + "\n\n(Anda belum menjawab soal ini)";
                        holder.soalMath.setDisplayText(soal);
                    }

                } else {
                    // On a match, the colours are set back to black on white, because the holder
                    // may last have shown a red row.
                    holder.soalMath.setDisplayText(soalsArrayList.get(i).getSoal());
                    holder.nomorSoal.setTextColor(Color.BLACK);
                    holder.soalMath.setTextColor(Color.BLACK);
                    holder.jawaban.setTextColor(Color.BLACK);
                    holder.pembahasanMath.setTextColor(Color.BLACK);
                    holder.cardPembahasan.setCardBackgroundColor(Color.WHITE);
                }
            }else {
                // Plain-text counterpart of the branch above, using the TextViews instead of the
                // MathViews, with the same key and the same colouring rules.
                holder.pembahasan.setVisibility(View.VISIBLE);
                holder.pembahasanMath.setVisibility(View.INVISIBLE);
                holder.pembahasan.setText(soalsArrayList.get(i).getPenjelasan());

                holder.soalMath.setVisibility(View.INVISIBLE);
                holder.soal.setVisibility(View.VISIBLE);

                holder.jawaban.setText(soalsArrayList.get(i).getJawaban1());
                if (!soalsArrayList.get(i).getJawaban1().equals(ArrayJawaban[i])) {
                    holder.cardPembahasan.setCardBackgroundColor(Color.rgb(239, 83, 80));

                    holder.nomorSoal.setTextColor(Color.WHITE);
                    holder.soal.setTextColor(Color.WHITE);
                    holder.jawaban.setTextColor(Color.WHITE);
                    holder.pembahasan.setTextColor(Color.WHITE);

                    if (soalsArrayList.get(i).getJawaban2().equals(ArrayJawaban[i])
                            || soalsArrayList.get(i).getJawaban3().equals(ArrayJawaban[i])
                            || soalsArrayList.get(i).getJawaban4().equals(ArrayJawaban[i])
                            || soalsArrayList.get(i).getJawaban5().equals(ArrayJawaban[i])) {
                        soal = soalsArrayList.get(i).getSoal() + "\n\n(Jawaban Anda adalah: "+ArrayJawaban[i]+")";
                        holder.soal.setText(soal);
                    } else {
                        soal = soalsArrayList.get(i).getSoal() + "\n\n(Anda belum menjawab soal ini)";
                        holder.soal.setText(soal);
                    }

                } else {
                    holder.soal.setText(soalsArrayList.get(i).getSoal());
                    holder.nomorSoal.setTextColor(Color.BLACK);
                    holder.soal.setTextColor(Color.BLACK);
                    holder.jawaban.setTextColor(Color.BLACK);
                    holder.pembahasan.setTextColor(Color.BLACK);
                    holder.cardPembahasan.setCardBackgroundColor(Color.WHITE);
                }
            }

        } else {
            // From index 65 onwards, the explanation title is hidden and option 5 is treated as
            // the key.
            holder.pembahasanTitle.setVisibility(View.INVISIBLE);
            holder.pembahasan.setVisibility(View.VISIBLE);
            holder.pembahasanMath.setVisibility(View.INVISIBLE);
            holder.pembahasan.setText(soalsArrayList.get(i).getPenjelasan());

            holder.soalMath.setVisibility(View.INVISIBLE);
            holder.soal.setVisibility(View.VISIBLE);

            // Options are listed from 5 down to 1. Each is followed by its number in brackets and
            // a newline, so option 5 appears on the first line.
            String jwb = soalsArrayList.get(i).getJawaban5()+"(5) \n"+soalsArrayList.get(i).getJawaban4()+"(4) \n" +
                    soalsArrayList.get(i).getJawaban3()+"(3) \n" + soalsArrayList.get(i).getJawaban2()+"(2) \n" + soalsArrayList.get(i).getJawaban1()+"(1) \n" ;
            holder.jawaban.setText(jwb);
            // Only option 5 counts as a match. Picking any of options 1 to 4 still turns the row
            // red, but the note shows the option that was picked.
            if (!soalsArrayList.get(i).getJawaban5().equals(ArrayJawaban[i])) {
                holder.cardPembahasan.setCardBackgroundColor(Color.rgb(239, 83, 80));

                holder.nomorSoal.setTextColor(Color.WHITE);
                holder.soal.setTextColor(Color.WHITE);
                holder.jawaban.setTextColor(Color.WHITE);
                holder.pembahasan.setTextColor(Color.WHITE);

                if (soalsArrayList.get(i).getJawaban1().equals(ArrayJawaban[i])
                        || soalsArrayList.get(i).getJawaban2().equals(ArrayJawaban[i])
                        || soalsArrayList.get(i).getJawaban3().equals(ArrayJawaban[i])
                        || soalsArrayList.get(i).getJawaban4().equals(ArrayJawaban[i])) {
                    holder.soal.setText(soalsArrayList.get(i).getSoal() + "\n\n(Jawaban Anda adalah: "+ArrayJawaban[i]+")");
                } else {
                    holder.soal.setText(soalsArrayList.get(i).getSoal() + "\n\n(Anda belum menjawab soal ini)");
                }

            } else {
                // Reset to black on white so a holder reused from a red row does not keep its
                // colours.
                holder.nomorSoal.setTextColor(Color.BLACK);
                holder.soal.setTextColor(Color.BLACK);
                holder.jawaban.setTextColor(Color.BLACK);
                holder.pembahasan.setTextColor(Color.BLACK);
                holder.cardPembahasan.setCardBackgroundColor(Color.WHITE);
                holder.soal.setText(soalsArrayList.get(i).getSoal());
            }
        }
    }

    @Override
    public int getItemCount() {
        return soalsArrayList.size();
    }

    /**
     * Both a TextView and a MathView exist for the question and for the explanation; each bind
     * shows one of each pair according to the index band.
     */
    class viewHolder extends RecyclerView.ViewHolder{
        TextView nomorSoal, pembahasanTitle, jawaban, pembahasan;
        MathView soalMath, pembahasanMath;
        TextView soal;
        CardView cardPembahasan;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            pembahasanTitle = itemView.findViewById(R.id.pembahasan_title);
            pembahasan = itemView.findViewById(R.id.pembahasan);
            soal = itemView.findViewById(R.id.pembahasan_soal);
            soalMath = itemView.findViewById(R.id.pembahsan_soal_math);
            pembahasanMath = itemView.findViewById(R.id.pembahasan_math);
            cardPembahasan = itemView.findViewById(R.id.card_pembahasan);
            nomorSoal = itemView.findViewById(R.id.pembahsan_nomor_soal);
            jawaban = itemView.findViewById(R.id.pembasahan_jawaban);
        }
    }
}
