// Stand-in for Firebase Authentication (not served): the outcome of a sign-in.
package com.google.firebase.auth;

public class AuthResult {

  AuthResult() {
  }
}
