// Stand-in for the Firebase SDK class com.google.firebase.FirebaseException (no Google service is contacted).
package com.google.firebase;

public class FirebaseException extends Exception {
}
