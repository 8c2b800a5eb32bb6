/*
 * Stand-in for the Facebook SDK's GraphUser: the account signed in on the stand-in device.
 */
package com.facebook.model;

/**
 * A class built by constructor here; in the Facebook SDK, GraphUser is an interface.
 */
public class GraphUser {

    private final String id;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String birthday;

    public GraphUser(String id, String firstName, String lastName, String email, String birthday) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.birthday = birthday;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }
}
