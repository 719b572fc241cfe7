// Stand-in for the Firebase Realtime Database client (not served here): the callback that
// receives a node's value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
