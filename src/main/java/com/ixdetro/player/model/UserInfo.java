package com.ixdetro.player.model;

import java.io.Serializable;

/**
 * The signed-in user, stored as JSON under "user" by LoginManager.
 */
public class UserInfo implements Serializable {
    private String name;
    private String email;
    private String photoUrl;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
