// Stand-in for Firebase Authentication (a sign-in service, not served here): signs in with a
// code that PhoneAuthProvider sent; the uid is the same for a phone number every time.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        final String phoneNumber = PhoneAuthProvider.verify(credential.verificationId, credential.code);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
        }
        String uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        currentUser = new FirebaseUser(uid, phoneNumber);
        final FirebaseUser user = currentUser;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
