// Stand-in for the Firebase Realtime Database client (not served here): the in-process server
// never cancels a read, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
