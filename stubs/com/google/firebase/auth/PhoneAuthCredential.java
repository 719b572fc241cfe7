// Stand-in for Firebase Authentication (a sign-in service, not served here): a verification id
// with the code that the user typed.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
