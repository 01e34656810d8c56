// Stand-in for the Firebase Auth SDK class com.google.firebase.auth.PhoneAuthCredential (no Google service is contacted).
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
