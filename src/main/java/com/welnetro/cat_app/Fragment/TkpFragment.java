/*
 * Shows a list of study material entries read once from the Materi/TKP node of the Firebase
 * Realtime Database, optionally filtered by a search term. The term is stored in the arguments
 * bundle by the constructor and read back when the view is built. The view is returned at once,
 * and the list fills later when the listener fires and attaches an adapter. The value
 * "empty_search" turns filtering off.
 */
package com.welnetro.cat_app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetro.cat_app.Adapter.MateriAdapter;
import com.welnetro.cat_app.Model.Materi;
import com.welnetro.cat_app.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class TkpFragment extends Fragment {

    /**
     * Overwritten from the arguments in onCreateView, so a recreated instance gets the same term
     * as the original.
     */
    String search;
    // The system recreates the page with this constructor and its saved arguments.
    public TkpFragment(){
    }

    /**
     * Putting the term in the arguments bundle is what carries it across re-creation by the empty
     * constructor.
     */
    public TkpFragment(String search){
        this.search = search;
        Bundle arguments = new Bundle();
        arguments.putString("search", search);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tkp, container, false);
        // requireArguments throws when no bundle exists, so this page needs the one-argument
        // constructor.
        search = requireArguments().getString("search");

        final ArrayList<Materi> materiArrayList = new ArrayList<>();

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_materi_tkp);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // Only the TKP child is read; a single-value listener fetches it once and does not follow
        // later changes.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Materi").child("TKP");
        if(search.equals("empty_search")){
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()){
                        Materi materi = dataSnapshot.getValue(Materi.class);
                        materiArrayList.add(materi);
                    }

                    // Runs once per read, after the loop, so the adapter receives the finished
                    // list; no children gives an empty list.
                    MateriAdapter adapter = new MateriAdapter(getContext(), materiArrayList);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // On a failed or refused read the list stays empty and only a short toast is
                    // shown.
                    Toast.makeText(recyclerView.getContext(), "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()){
                        Materi materi = dataSnapshot.getValue(Materi.class);

                        // Both title and term are lowercased before the contains test, so "sikap"
                        // matches a title "Sikap Kerja".
                        if (materi.getJudulMateri().toLowerCase().contains(search.toLowerCase())){
                            materiArrayList.add(materi);
                        }
                    }

                    MateriAdapter adapter = new MateriAdapter(getContext(), materiArrayList);
                    recyclerView.setAdapter(adapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(recyclerView.getContext(), "Data gagal dimuat, periksa kembali koneksi Anda", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return view;
    }
}
