// Stand-in for Firebase Authentication (not served): a sign-in credential from a provider.
package com.google.firebase.auth;

public class AuthCredential {
  final String provider;
  final String idToken;
  final String accessToken;

  AuthCredential(String provider, String idToken, String accessToken) {
    this.provider = provider;
    this.idToken = idToken;
    this.accessToken = accessToken;
  }
}
