// Stand-in for Firebase Authentication (a sign-in service, not served here): no SMS is sent;
// the code is written to the Android log (tag "PhoneAuthProvider", the code as the last word).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone number, last code sent}. */
    private static final Map<String, String[]> SENT = new HashMap<>();

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** With the token from onCodeSent, a new code is sent for the number. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        if (phoneNumber == null || !phoneNumber.matches("\\+\\d{8,15}")) {
            final FirebaseException error = new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        SENT.put(verificationId, new String[]{phoneNumber, code});
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": verification code " + code);
        final ForceResendingToken resendToken = token != null ? token : new ForceResendingToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, resendToken);
            }
        });
    }

    /** The phone number when the code is the one last sent for the id, else null. */
    static String verify(String verificationId, String code) {
        String[] sent = verificationId == null ? null : SENT.get(verificationId);
        return sent != null && sent[1].equals(code) ? sent[0] : null;
    }
}
